/*
 * Turns the redirect URL and JSON body of a web payment into a result code and finishes the
 * transaction, while request building and submission come from WebPayImpl.
 */
package cn.m4399.recharge.control.payimpl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.abs.PayImpl;
import cn.m4399.recharge.control.payimpl.abs.WebPayImpl;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.utils.common.StringUtils;

import org.json.JSONObject;

public class TenPayImpl extends WebPayImpl {

    public TenPayImpl(FragmentActivity context, int channelId) {
        super(context, channelId);
    }

    @Override
    protected void parseOnlineResultUrl(String url, JSONObject result) {
        boolean haveMsg = StringUtils.hasKeyword(url, "msg=");
        int code = 0;
        String msg = "";
        // Unlike the card flow, a missing JSON body is reported as 7001 with its default message
        // rather than as 3002.
        if (result == null) {
            code = 7001;
            msg = getCodeMsg(code);
        } else if (result.optString("stat").equals("success") && result.optString("order_stat").equals("1") && !haveMsg) {
            code = 9000;
            msg = getCodeMsg(code);
        } else if (haveMsg) {
            code = 7001;
            msg = result.has("msg") && !result.isNull("msg") ?
                    result.optString("msg") : getCodeMsg(code);
        }

        PayResult payResult = new PayResult(mId, code, msg, mPorder, null);
        // Every outcome is finished the same way except for the last flag, which is true only for
        // 9000.
        onTransactionFinished(payResult, false, code == 9000);
    }

    /**
     * Creates instances of this implementation.
     */
    public static class TenPayImplCreator implements PayImplCreator {

        @Override
        public PayImpl create(FragmentActivity context, int channelId) {
            return new TenPayImpl(context, channelId);
        }
    }
}
