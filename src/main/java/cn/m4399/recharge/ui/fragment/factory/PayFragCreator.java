/*
 * Chooses the fragment factory registered for a pay-type id and asks it for a TypeFragment. The
 * static map is filled once when the class loads. create looks up the PayType, reads the
 * excess-support setting and the current order's money, and passes both to the factory. It returns
 * null for an unknown pay type or when the factory throws its creation exception.
 */
package cn.m4399.recharge.ui.fragment.factory;

import android.content.Context;
import android.util.SparseArray;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayException;
import cn.m4399.recharge.model.PayType;
import cn.m4399.recharge.model.order.PayOrder;
import cn.m4399.recharge.provider.PayCONST;
import cn.m4399.recharge.provider.PayTypeVector;
import cn.m4399.recharge.ui.fragment.abs.FragmentFactory;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

public class PayFragCreator {

    protected static final String TAG = PayFragCreator.class.getSimpleName();

    // Cache fragment with < key = payType id, value = fragment factory >
    public static SparseArray<FragmentFactory> sFragFactory = new SparseArray<FragmentFactory>();
    static {
        sFragFactory.put(0, new YbFragmentFactory());
        sFragFactory.put(77, new NormalFragmentFactory());
        sFragFactory.put(72, new SingleCardFragmentFactory());
        sFragFactory.put(73, new MultiCardFragmentFactory());
        sFragFactory.put(74, new MultiCardFragmentFactory());
        sFragFactory.put(75, new MultiCardFragmentFactory());
        sFragFactory.put(76, new NormalFragmentFactory());
        sFragFactory.put(80, new SmsFragmentFactory());
        sFragFactory.put(79, new SmsFragmentFactory());
        sFragFactory.put(84, new SmsFragmentFactory());
        sFragFactory.put(PayCONST.SMS_EXTENTION, new SmsFragmentFactory());
        sFragFactory.put(222, new SingleCardFragmentFactory());
        sFragFactory.put(710, new WyFragmentFactory());
        sFragFactory.put(89, new NormalFragmentFactory());
    }

    /**
     * Create suit fragment by pay type.
     */
    public static TypeFragment create(int payType, Context ctx) {
        // Returns before the map lookup when PayTypeVector does not know the id.
        PayType type = PayTypeVector.getPayType(payType);
        if (type == null)
            return null;

        boolean supportExcess = RechargeSettings.getSettings().isSupportExcess();
        String money = PayOrder.getOrder().getMoney();
        TypeFragment frag = null;
        FragmentFactory factory = sFragFactory.get(payType);
        try {
            // The second argument is type.isHit evaluated on the current order's money string; a
            // creation exception is printed and null is returned.
            frag = factory.create(supportExcess, type.isHit(money));
        } catch (PayException.FragmentCreationExcepiton e) {
            e.printStackTrace();
        }
        return frag;
    }
}
