/*
 * Receives WeChat login and share callbacks through the Umeng callback activity. A successful
 * login response with a non-empty code becomes a local broadcast carrying the code and state, and
 * a failed login response becomes an error broadcast. In both cases the activity then finishes.
 * Other responses go to the superclass.
 */
package com.obnorel.android.wxapi;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.midatia.common.kit.utils.TLog;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    /**
     * Sent for every login response whose errCode is not ERR_OK, not only for cancellation.
     */
    public static final String INTENT_WX_ERROR = "wx_cancel";// 取消
    public static final String INTENT_WX_CODE = "wx_code";
    public static final String KEY_CODE = "key_code";
    public static final String KEY_STATE = "key_state";

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        // For login requests the state is only logged.
        if (req instanceof SendAuth.Req) {
            SendAuth.Req authReq = (SendAuth.Req) req;
            String state = authReq.state; // 获得微信端传回来的state
            Log.e("WXEntry", "req:" + state);
        }
    }

    private static final String TAG = "WXEntry";

    @Override
    public void onResp(BaseResp resp) {
        TLog.error(TAG, "resp:" + resp.errCode + " :" + resp);
        // Login responses are handled here; any other response type falls through to super.onResp
        // at the end.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp transaction = (SendAuth.Resp) resp;
                TLog.error(TAG, "code=" + transaction.code);
                // An empty code returns at once: nothing is broadcast, the activity does not
                // finish and the superclass is not called.
                if (TextUtils.isEmpty(transaction.code)) {
                    return;
                }
                Intent intent = new Intent(INTENT_WX_CODE);
                intent.putExtra(KEY_CODE, transaction.code);
                intent.putExtra(KEY_STATE, transaction.state);
                // Only receivers registered with LocalBroadcastManager in this process receive it;
                // receivers registered with registerReceiver do not.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
                return;
            }
        } else {
            if (resp instanceof SendAuth.Resp) {
                Intent intent = new Intent(INTENT_WX_ERROR);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
                return;
            }
        }
        // Reached by responses that are not login responses, such as share results.
        super.onResp(resp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
