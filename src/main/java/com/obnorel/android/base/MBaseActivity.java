package com.obnorel.android.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.midatia.common.base.BaseLceActivity;
import com.obnorel.android.R;
import com.obnorel.android.api.ApiService;
import com.obnorel.android.api.HttpUtils;
import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.event.AccountSignInEvent;
import com.obnorel.android.event.AccountSignOutEvent;
import com.obnorel.android.widget.CustomDialog;
import com.obnorel.android.widget.LCEView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.TimeUnit;

import permissions.dispatcher.PermissionRequest;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 所有页面的基类Activity: builds the API services against Constants.getApiRoot(), registers the
 * screen on the default EventBus while it exists, turns the sign-in and sign-out events into
 * onAccountSignIn/onAccountSignOut, and retries from the LCE error view.
 * The bounds are Mosby's own, so screens without a presenter can use MvpView and MvpPresenter.
 */
public abstract class MBaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseLceActivity<V, P>
        implements MBaseView, LCEView.OnActionClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass registers, which EventBus allows because this class declares two
        // @Subscribe methods; a class with none makes register throw.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a screen being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Only an LCEView gets the refresh action; other view types keep their own behaviour.
        if (mLceView instanceof LCEView) {
            ((LCEView) mLceView).setOnActionClickListener(getString(R.string.refresh), this);
        }
    }

    /**
     * 错误页面点击刷新: reloads the first page.
     */
    @Override
    public void onClickLECRefresh() {
        refresh(true);
    }

    /**
     * MAIN delivers on the UI thread, so the hooks may touch views whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountSignIn(AccountSignInEvent event) {
        onAccountSignIn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountSignOut(AccountSignOutEvent event) {
        onAccountSignOut();
    }

    /**
     * 账户登录后回调
     */
    protected void onAccountSignIn() {
    }

    /**
     * 账户退出后回调
     */
    protected void onAccountSignOut() {
    }

    /**
     * Explains why a permission is needed before the system asks. Going on shows the
     * permission info view, if any, while the system dialog is up.
     */
    public void showRationaleDialog(int messageRes, final PermissionRequest request, final View permissionInfoView) {
        // Not cancelable, so the dialog closes only through a button and the request is always
        // either cancelled or proceeded.
        new CustomDialog.Builder(this)
                .setMessage(messageRes)
                .setCancelable(false)
                .setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.cancel();
                    }
                })
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Shown before proceed so it is already visible when the system dialog
                        // appears.
                        if (permissionInfoView != null) {
                            permissionInfoView.setVisibility(View.VISIBLE);
                        }
                        request.proceed();
                    }
                })
                .show();
    }

    @Override
    public ApiService createApiService() {
        return createApiService(ApiService.class);
    }

    /**
     * @param timeout connect and read timeout in milliseconds
     */
    @Override
    public ApiService createApiService(int timeout) {
        // Builds a new client on each call; only connect and read use the given timeout, and
        // writes keep the client's own.
        return new Retrofit.Builder()
                .baseUrl(Constants.getApiRoot())
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpUtils.createClient().newBuilder()
                        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    @Override
    public <API> API createApiService(Class<API> clz) {
        return HttpUtils.createApi(Constants.getApiRoot(), clz);
    }
}
