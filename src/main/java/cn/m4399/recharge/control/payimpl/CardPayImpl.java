/*
 * Validates and submits prepaid-card payments through the web payment flow. cloneOrder copies the
 * card serial and password from a CardOrder, checkOrder checks them against the per-channel
 * lengths in CARD_TABLE, and orderToRequestParams adds them to the outgoing request. After
 * submission, parseOnlineResultUrl turns the redirect URL and its JSON into a result code.
 * onTransactionFinished then attaches a user tip for codes 9001 and 7001 before handing the result
 * to the base class.
 */
package cn.m4399.recharge.control.payimpl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.abs.PayImpl;
import cn.m4399.recharge.control.payimpl.abs.WebPayImpl;
import cn.m4399.recharge.control.strategy.checkinput.SeriesInputChecker;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.CardOrder;
import cn.m4399.recharge.model.order.PayOrder;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnToast;
import cn.m4399.recharge.utils.common.StringUtils;

import org.json.JSONObject;

public class CardPayImpl extends WebPayImpl {

    protected static final String TAG = "CardPayImpl";
    // Channel id, serial length, password length.
    public static final int[][] CARD_TABLE = new int[][]{{72, 16, 16},
            {73, 17, 18}, {74, 15, 19},
            {75, 19, 18}, {222, 16, 16}};
    // Card number.
    private String mCardSerial;
    // Password.
    private String mCardPsword;

    public CardPayImpl(FragmentActivity context, int channelId) {
        super(context, channelId);
        // Card channels use SeriesInputChecker as the input checker held by the base class.
        mInputChecker = new SeriesInputChecker();
    }

    @Override
    protected boolean checkOrder() {
        // Input section; the base result is not used here.
        super.checkOrder();

        // Both fields are required, so an empty serial or password stops the order with a single
        // toast before any length is compared.
        if (StringUtils.isEmpty(mCardSerial) || StringUtils.isEmpty(mCardPsword)) {
            FtnnToast.showToast(mFragActivity, RStringStr("m4399_rec_empty_serial_passwd"),
                    2000);
            return false;
        }

        // Each CARD_TABLE row is {channel id, serial length, password length}, and only the row
        // whose id equals mId applies. For channel 73, a 17-character serial with an 18-character
        // password passes. A channel with no row gets no length check at all.
        for (int i = 0; i < CARD_TABLE.length; i++) {
            if (CARD_TABLE[i][0] == mId) {
                int serialLen = CARD_TABLE[i][1];
                int pswdLen = CARD_TABLE[i][2];

                // Length section.
                if (serialLen != mCardSerial.length()) {
                    // The serial is checked first, so when both lengths are wrong only the serial
                    // message shows; both expected lengths are passed to the format string either
                    // way.
                    String stre = String.format(RStringStr("m4399_rec_error_serial"),
                            mPayType.payField.shortName, serialLen, pswdLen);
                    FtnnToast.showToast(mFragActivity, stre, 2000);
                    return false;
                } else if (pswdLen != mCardPsword.length()) {
                    String stre = String.format(RStringStr("m4399_rec_error_psword"),
                            mPayType.payField.shortName, serialLen, pswdLen);
                    FtnnToast.showToast(mFragActivity, stre, 2000);
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void cloneOrder(PayOrder orderManager) {
        super.cloneOrder(orderManager);
        // The cast requires the order given to a card implementation to be a CardOrder; any other
        // PayOrder type throws ClassCastException here.
        CardOrder cardOrder = (CardOrder) orderManager;
        mCardSerial = cardOrder.getCardSerial();
        mCardPsword = cardOrder.getCardPsword();
    }

    @Override
    public void onTransactionFinished(PayResult result) {
        // Prompt for users.
        if (result.getCode() == 9001) {
            // Only 9001 and 7001 get a tip; every other code passes through unchanged.
            result.setWarmTips(RStringStr("m4399_rec_card_delay_tips"));
        } else if (result.getCode() == 7001) {
            result.setWarmTips(RStringStr("m4399_rec_card_error_tips"));
        }

        super.onTransactionFinished(result);
    }

    @Override
    protected RequestParams orderToRequestParams(String payType) {
        RequestParams params = super.orderToRequestParams(payType);

        // Card information.
        params.put("kastr", mCardSerial);
        // The serial and password are sent under the keys kastr and kapwd, next to the base order
        // parameters.
        params.put("kapwd", mCardPsword);

        return params;
    }

    /**
     * Parse the redirection url after submitting the order result.
     */
    @Override
    protected void parseOnlineResultUrl(String url, JSONObject result) {
        // Success needs stat success, order_stat 1 and no msg= in the URL. A success JSON whose
        // URL still carries msg= therefore falls to the 9001 or 7001 branch.
        boolean haveMsg = StringUtils.hasKeyword(url, "msg=");
        int code = 0;
        String msg = "";
        if (result == null) {
            // Without a JSON body the code is 3002 and msg stays empty.
            code = 3002;
        } else if (result.optString("stat").equals("success") && result.optString("order_stat").equals("1") && !haveMsg) {
            code = 9000;
            msg = getCodeMsg(code);
        } else if (haveMsg && StringUtils.hasKeyword(url, "card-99")) {
            // Card delayed.
            code = 9001;
            // card-99 is only looked for when msg= is present, so it takes priority over the
            // general 7001 branch.
            msg = getCodeMsg(code);
        } else if (haveMsg) {
            code = 7001;
            // The server message is used when it is present and not JSON null; otherwise the
            // default text for 7001 is used.
            msg = result.has("msg") && !result.isNull("msg") ?
                    result.optString("msg") : getCodeMsg(code);
        }

        PayResult payResult = new PayResult(mId, code, msg, mPorder, null);
        if (code == 9000) {
            onTransactionFinished(payResult, false, true);
        } else if (code == 7001 && mId == 222) {
            // Errors on channel 222 are finished the same way as success.
            onTransactionFinished(payResult, false, true);
        } else {
            onTransactionFinished(payResult, true, false);
        }
    }

    /**
     * Creates instances of this implementation.
     */
    public static class CardImplCreator implements PayImplCreator {

        @Override
        public PayImpl create(FragmentActivity context, int channelId) {
            return new CardPayImpl(context, channelId);
        }
    }
}
