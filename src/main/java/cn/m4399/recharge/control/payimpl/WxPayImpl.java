/*
 * Pays through an in-app billing helper. payRequest places the order on the server, stores the
 * returned order number and starts the billing service. When setup succeeds and the channel is
 * reported as supported, buildSkuBundle turns the server JSON into a signed purchase bundle and
 * launchPurchaseFlow runs it, with the outcome arriving in onIabPurchaseFinished. Before any of
 * this, transactor calls preStartWechatPay, which stops the flow when the required apps are
 * missing or need an update; update results come back through onIabUpgradeFinished. The helper is
 * created in the constructor and released by dispose.
 */
package cn.m4399.recharge.control.payimpl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.iab.iabutil.IabCheckController;
import cn.m4399.iab.iabutil.IabHelper;
import cn.m4399.iab.iabutil.IabListener;
import cn.m4399.iab.iabutil.IabResult;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.ordertransactor.JsonRequestTransactor;
import cn.m4399.recharge.control.payimpl.abs.PayImpl;
import cn.m4399.recharge.control.strategy.checkinput.LinearInputChecker;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.FragmentSwitcher;
import cn.m4399.recharge.model.order.PayOrder;
import cn.m4399.recharge.provider.PayRequest;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.utils.SdkSecurity;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WxPayImpl extends PayImpl
        implements IabListener.OnIabPurchasedFinishedListener, IabListener.OnIabUpgradeFinishedListener {

    private final String TAG = "WxPayImpl";

    /**
     * Set to null by dispose, while onPlaceOrderSuccess uses it without a null check, so dispose
     * must not run before the purchase flow is finished.
     */
    private IabHelper mIabHelper;

    public WxPayImpl(FragmentActivity context, int channelId) {
        super(context, channelId);
        mInputChecker = new LinearInputChecker();
        mIabHelper = new IabHelper(context.getApplicationContext());
    }

    /**
     * Missing JSON fields become empty strings and a missing timestamp becomes 0, so every key is
     * present even when the server omits it. The channel, order number and money come from this
     * instance, not from the JSON. Signing is done only after all keys are put, so it receives the
     * finished bundle.
     */
    private Bundle buildSkuBundle(JSONObject result) {
        Bundle req = new Bundle();
        req.putString("channel", String.valueOf(mId));
        req.putString("sign", result.optString("sign", ""));
        req.putString("timestamp", String.valueOf(result.optLong("timestamp", 0)));
        req.putString("partnerid", result.optString("partnerid", ""));
        req.putString("noncestr", result.optString("noncestr", ""));
        req.putString("order", mPorder);
        req.putString("prepayid", result.optString("prepayid", ""));
        req.putString("package", result.optString("package", ""));
        req.putString("appid", result.optString("appid", ""));
        req.putString("money", mOrder.getMoney());
        try {
            // UTF-8 is always supported by Java, so the catch branch does not run in practice, and
            // the product key is always added.
            req.putString("product", URLEncoder.encode(mOrder.getSubject(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Prepare signature
        SdkSecurity.signPurchase(req);
        return req;
    }

    @Override
    public void dispose() {
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result) {
        FtnnLog.v(TAG, "^^^^^^^^^^^^^^^^^^^^^^^^");

        // ERR_OK is reported as 9000 and ERR_USER_CANCEL as a user cancel, with the stored order
        // removed first. Any other code is 6002 with a fallback message and tips.
        int code = result.getCode();
        if (code == IabResult.ErrCode.ERR_OK) {
            PayResult payResult = new PayResult(mId, 9000,
                    result.getMessage(), mPorder, null);
            onTransactionFinished(payResult, true, false);
        } else if (code == IabResult.ErrCode.ERR_USER_CANCEL) {
            // The order stored by addOrder in payRequest is removed before the cancel is reported.
            removeOrder();
            onTransactionFinished(PayResult.UserCancelled);
        } else {
            String msg = result.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = FtnnRes.RStringStr("m4399_rec_wx_pay_failed");
            }
            String warmTips = RStringStr("m4399_rec_wx_pay_failed_warmtips");
            onTransactionFinished(new PayResult(mId, 6002, msg, mPorder, warmTips));
        }
    }

    @Override
    public void onIabUpgradeFinished(IabResult result) {
        // 更新完成返回结果.
        if (result.getCode() != 0) {
            // Any nonzero code counts as a failure and is shown to the user as a short toast with
            // the helper's message.
            FtnnLog.v(TAG, "Update iab module failed: " + result.getMessage());
            Toast.makeText(mFragActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            FtnnLog.v(TAG, "Update iab module success: " + result.getMessage());
        }
    }

    protected void onPlaceOrderSuccess(final JSONObject json) {
        mIabHelper.setupIab(new IabListener.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                FtnnLog.v(TAG, result.toString());

                // Built up front as the failure result; both failure branches only swap its
                // message before finishing, so every setup problem is reported as 6002.
                PayResult payResult = new PayResult(mId, 6002, FtnnRes.RStringStr("m4399_rec_wx_pay_failed"), mPorder, null);
                // If IabService started success.
                if (result.isSuccess()) {
                    FtnnLog.v(TAG, "Start IabService success.");
                    // Check Iab version.
                    IabResult iabSupportSituation = mIabHelper.checkIabSupported(String.valueOf(mId));
                    // Support is checked per channel, with mId passed as a string.
                    if (iabSupportSituation.isSuccess()) {
                        FtnnLog.v(TAG, "If Iab support this channel? YES");
                        // Launch purchase flow.
                        Bundle sku = buildSkuBundle(json);
                        // WxPayImpl.this is the listener, so the purchase outcome comes back
                        // through onIabPurchaseFinished.
                        mIabHelper.launchPurchaseFlow(mFragActivity, sku, WxPayImpl.this);
                        FtnnLog.v(TAG, "Launch purchasing flow and waiting for result...");
                    } else {
                        payResult.setMsg(RStringStr("m4399_rec_iab_support_error"));
                        onTransactionFinished(payResult);
                    }
                } else {
                    payResult.setMsg(FtnnRes.RStringStr("m4399_rec_wx_pay_failed_start_error"));
                    onTransactionFinished(payResult);
                }
            }
        });
    }

    @Override
    protected void payRequest() {
        // The channel id is sent as the pay type string, so channel 5 would send "5".
        RequestParams params = orderToRequestParams(mId + "");
        /*
         * Network transaction.
         */
        new PayRequest<JSONObject>(mFragActivity, new JsonRequestTransactor(params),
                new PayRequest.OnPayRequestFinishedListener<JSONObject>() {
                    @Override
                    public void onRequestFinished(boolean success, int code, String msg, JSONObject result) {
                        if (success) {
                            // The server's order number replaces mPorder before addOrder stores
                            // it, so later results and removeOrder refer to this order.
                            mPorder = result.optString("order");
                            addOrder();
                            onPlaceOrderSuccess(result); // Start iab service.
                        } else if (code == 4002) {
                            // Code 4002 from the order request is reported as MarkRepeat instead
                            // of going to showOrderError.
                            onTransactionFinished(PayResult.MarkRepeat);
                        } else {
                            showOrderError(msg);
                        }
                    }
                }).request(RStringStr("m4399_rec_on_processing"));
    }

    /**
     * Before start payment, to determine the installation of channel related applications.
     *
     * @return true if ready to pay, false otherwise.
     */
    public boolean preStartWechatPay() {
        // Create checking instance.
        int iabVersion = RechargeSettings.getSettings().getIabMinVersion();
        String iabDownloadUrl = RechargeSettings.getSettings().getIabDownloadUrl();
        IabCheckController checker = new IabCheckController(mFragActivity, iabVersion, iabDownloadUrl);
        // The checks run in order. When installedWeixinApk fails, a long toast is shown. An
        // available billing app allows payment. Otherwise checkIabApk is started with this class
        // as listener, and payment does not start in this call.
        if (!checker.installedWeixinApk()) {
            Toast.makeText(mFragActivity, FtnnRes.RString("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();
            return false;
        } else if (checker.installedIabApkAvailable()) {
            return true;
        } else {
            checker.checkIabApk(this);
            return false;
        }
    }

    /*
     * Transactor of payment.
     */
    @Override
    public boolean transactor(PayOrder orderManager, FragmentSwitcher switcher) {
        // A true result from the base transactor ends the call without uploading.
        if (super.transactor(orderManager, switcher)) {
            return true;
        }

        if (!preStartWechatPay()) {
            // Returns true even when payment cannot start yet, so every path reports the order as
            // handled.
            return true;
        }

        // Submit
        uploadParams(orderManager);

        return true;
    }

    /**
     * Creates instances of this implementation.
     */
    public static class WxPayImplCreator implements PayImplCreator {

        @Override
        public PayImpl create(FragmentActivity context, int channelId) {
            return new WxPayImpl(context, channelId);
        }
    }
}
