/*
 * Pays from an account balance kept in the static mYbBalance, which all instances share and which
 * starts as the UninquiryYoubi marker. inquiryYoubiImpl fetches the balance from the server and
 * hands it to a listener; callers store it with setYbBalance and reset it with clearYbBalance.
 * checkOrder refuses orders larger than the stored balance. payRequest then posts the exchange
 * request, and parseResultJson maps the reply to a result code.
 */
package cn.m4399.recharge.control.payimpl;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.ordertransactor.JsonRequestTransactor;
import cn.m4399.recharge.control.ordertransactor.YoubiInquiryTransactor;
import cn.m4399.recharge.control.payimpl.abs.PayImpl;
import cn.m4399.recharge.control.strategy.checkinput.LinearInputChecker;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.FragmentSwitcher;
import cn.m4399.recharge.model.order.PayOrder;
import cn.m4399.recharge.provider.PayRequest;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnToast;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;
import cn.m4399.recharge.utils.common.StringUtils;

import org.json.JSONObject;

public class YoubiImpl extends PayImpl {

    protected static final String TAG = "YoubiImpl";

    /**
     * Marker strings that can be stored in mYbBalance in place of a numeric balance.
     */
    public static final String UninquiryYoubi = "UninquiryYoubi";
    public static final String FailInquiryYoubi = "FailInquiryYoubi";
    public static final String AccountHasNoYoubi = "AccountHasNoYoubi";

    /**
     * Static, so a balance set through any instance or caller is seen by every later one until
     * clearYbBalance resets it.
     */
    protected static String mYbBalance = UninquiryYoubi;

    public YoubiImpl(FragmentActivity context, int channelId) {
        super(context, channelId);
        mInputChecker = new LinearInputChecker();
    }

    @Override
    protected boolean checkOrder() {
        // The balance check runs only after the base input check passes.
        if (!super.checkOrder())
            return false;

        // Check Youbi is sufficient.
        return checkYoubiAfford(mOrder.getMoney());
    }

    public static void clearYbBalance() {
        mYbBalance = YoubiImpl.UninquiryYoubi;
    }

    public static void setYbBalance(String balance) {
        mYbBalance = balance;
    }

    public static String getYbBalance() {
        return mYbBalance;
    }

    public interface OnInquiryYoubiFinishedListener {
        public void onInquiryYoubiFinished(boolean success, int code,
                                           String msg, String balance);
    }

    // Related to you coins transactions.
    public static void inquiryYoubiImpl(Context context, String mUid, String mToken,
                                        String mGameId, int retryAction, final OnInquiryYoubiFinishedListener youbiListener) {
        // Parameters.
        RequestParams params = new RequestParams();
        // The game id is sent under the key game_union.
        params.put("uid", mUid);
        params.put("token", mToken);
        params.put("game_union", mGameId);

        FtnnLog.v(TAG, "inquiryYoubiImpl params: " + params);

        // Network transaction.
        new PayRequest<String>(context, new YoubiInquiryTransactor(params),
                new PayRequest.OnPayRequestFinishedListener<String>() {
                    @Override
                    public void onRequestFinished(boolean success, int code, String msg, String result) {
                        // The raw response string is passed on as the balance. mYbBalance is not
                        // updated here, so checkOrder sees the new value only after the listener
                        // calls setYbBalance.
                        youbiListener.onInquiryYoubiFinished(success, code, msg, result);
                    }
                }).request(retryAction, FtnnRes.RStringStr("m4399_rec_fetching_youbi_balance"));
    }

    /**
     * Check the requested amount can be lower than the youb balance.
     *
     * @param money Amount.
     * @return true if lower, false otherwise.
     */
    private boolean checkYoubiAfford(String money) {
        // Both strings are parsed with a fallback of 0. For example, a balance of "50" and money
        // of "60" give 60 > 50, so a toast is shown and false returned; money equal to the balance
        // passes.
        double youbi = StringUtils.str2Double(getYbBalance(), 0);
        if (StringUtils.str2Double(money, 0) > youbi) {
            FtnnToast.showToast(mFragActivity, FtnnRes.RString("m4399_rec_youbi_not_sufficient"),
                    2000);
            return false;
        }
        return true;
    }

    private void parseResultJson(JSONObject result) {
        int code;
        String msg = null;
        // Without a body the code is 7003 and the order number is cleared.
        if (result == null) {
            code = 7003;
            mPorder = "";
        } else if (result.optString("order_stat").equals("1")
                && result.optString("stat").equals("success")) {
            code = 9000;
            // On success the order number is read from ordernum, while the failure branch reads it
            // from order.
            mPorder = result.optString("ordernum");
        } else {
            code = 7002;
            mPorder = result.optString("order");
            msg = result.optString("msg");
        }
        // When no server message was taken, the default text for the code is used.
        msg = (msg == null) ? getCodeMsg(code) : msg;

        onTransactionFinished(new PayResult(mId, code, msg, mPorder, null));
    }

    /*
     * Upload for payment.
     */
    @Override
    protected void payRequest() {
        RequestParams params = orderToRequestParams(mId + "");
        // Network.
        new PayRequest<JSONObject>(mFragActivity, new JsonRequestTransactor("https://m.pay.example/pay/sdk_pay_notify.php?ac=exchange", params),
                new PayRequest.OnPayRequestFinishedListener<JSONObject>() {
                    @Override
                    public void onRequestFinished(boolean success, int code, String msg, JSONObject result) {
                        FtnnLog.d(TAG, success + ": " + code + ": " + result);

                        if (success) {
                            parseResultJson(result);
                        } else {
                            if (code == 5006) {
                                // Code 5006 is finished as MarkRepeat instead of going to
                                // showOrderError.
                                onTransactionFinished(PayResult.MarkRepeat, false, false);
                            } else {
                                showOrderError(msg);
                            }
                        }
                    }
                }).request(RStringStr("m4399_rec_exchanging_youbi"));
    }

    /*
     * Transactor for payment.
     */
    @Override
    public boolean transactor(PayOrder orderManager, FragmentSwitcher switcher) {
        if (super.transactor(orderManager, switcher)) {
            return true;
        }

        // Submit.
        uploadParams(orderManager);

        // Always returns true, so the return value does not tell whether the upload happened.
        return true;
    }

    /**
     * Creates instances of this implementation.
     */
    public static class YoubiImplCreator implements PayImplCreator {

        @Override
        public PayImpl create(FragmentActivity context, int channelId) {
            return new YoubiImpl(context, channelId);
        }
    }
}
