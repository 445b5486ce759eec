/*
 * Receives WeChat Pay requests and results through the SDK's event handler, using a layout id of 0
 * so no content view is set. A wait dialog is shown while a payment request is in progress, or
 * deferred until onResume if the screen is not yet visible. Results are turned into success or
 * error events posted through EventHelper. The activity then hides the dialog and finishes.
 */
package com.obnorel.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.Application;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.EventHelper;
import com.obnorel.android.event.WXPayErrorEvent;
import com.obnorel.android.event.WXPaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.midatia.common.kit.utils.TLog;

public class WXPayEntryActivity extends MBaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private boolean needShowDialog;

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // init runs during onCreate, so api exists before onNewIntent can use it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // showWaitDialog does nothing while the screen is not resumed, so in that case a toast is
        // shown and the dialog waits for onResume.
        if (isVisible()) {
            showWaitDialog("正在请求支付...");
        } else {
            needShowDialog = true;
            Application.showToastShort("正在请求微信支付...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the deferred dialog is shown, so it appears only once.
        if (needShowDialog) {
            showWaitDialog("正在请求支付...");
            needShowDialog = false;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        TLog.error("onPayFinish, errCode = " + baseResp.errCode);
        // Only payment responses post events; any other type just hides the dialog and closes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventHelper.postEvent(new WXPaySuccessEvent());
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                // ERR_COMM posts an error with the flag false and user cancel posts one with true;
                // any other non-OK code posts no event.
                EventHelper.postEvent(new WXPayErrorEvent("出了点问题，无法使用微信支付！", false));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventHelper.postEvent(new WXPayErrorEvent("您已取消支付！", true));
            }
        }

        // Runs for every response, so the activity always closes after one result.
        hideWaitDialog();
        finish();
    }
}
