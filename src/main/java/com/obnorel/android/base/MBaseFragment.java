/*
 * Base for the app's load-content-error fragments. Each fragment is on the default EventBus from
 * onCreate to onDestroy, and in that time the two account events arrive on the main thread and go
 * to overridable hooks. Once the view exists, an LCEView error screen gets a refresh button and a
 * sign-in button for code 401. API services are built against the current API root, with an
 * overload for custom timeouts.
 */
package com.obnorel.android.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.midatia.common.base.BaseLceFragment;
import com.midatia.common.base.mvp.BaseLcePresenter;
import com.midatia.common.base.mvp.BaseLceView;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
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
 * 所有页面的基类Fragment, the twin of MBaseActivity: API services against
 * Constants.getApiRoot(), EventBus registration while the fragment exists, the sign-in and
 * sign-out events, and the LCE error view's retry and sign-in (error code 401) buttons.
 */
public abstract class MBaseFragment<V extends BaseLceView, P extends BaseLcePresenter<V>> extends BaseLceFragment<V, P>
        implements MBaseView {

    /**
     * Error code of a request made without a valid sign-in.
     */
    private static final int ERROR_CODE_SIGN_IN = 401;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onStart lets stopped but not destroyed fragments,
        // such as tabs out of view, still get events. EventBus requires at least one @Subscribe
        // method, and this class provides two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super means no event arrives during teardown; without it the bus
        // would keep a reference to the destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mLceView comes from the base class; other view types get no buttons.
        if (mLceView instanceof LCEView) {
            LCEView lceView = (LCEView) mLceView;
            lceView.setOnActionClickListener(getString(R.string.refresh), new LCEView.OnActionClickListener() {
                @Override
                public void onClickLECRefresh() {
                    // Reloads from the first page.
                    refresh(true);
                }
            });
            // Ties error code 401 to a button labelled with the sign-in/register string; the
            // button calls onClickGoSignIn, which subclasses may override.
            lceView.setOnErrorCodeListener(ERROR_CODE_SIGN_IN, null, getString(R.string.login_in_register),
                    new LCEView.OnErrorCodeActionClickListener() {
                        @Override
                        public void onClickErrorByCode(int errorCode) {
                            onClickGoSignIn();
                        }
                    });
        }
    }

    /**
     * @return true when the fragment handled the back press itself
     */
    public boolean onBackPressed() {
        // The default false lets the activity handle back as usual; override and return true to
        // consume the press.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountSignIn(AccountSignInEvent event) {
        onAccountSignIn(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccountSignOut(AccountSignOutEvent event) {
        onAccountSignOut(event);
    }

    /**
     * 账户登录后回调
     */
    protected void onAccountSignIn(AccountSignInEvent event) {
    }

    /**
     * 账户退出后回调
     */
    protected void onAccountSignOut(AccountSignOutEvent event) {
    }

    /**
     * The error view's sign-in button (error code 401).
     */
    protected void onClickGoSignIn() {
        ActivityHelper.goSignIn(this, -1);
    }

    /**
     * Explains why a permission is needed before the system asks. Going on shows the
     * permission info view, if any, while the system dialog is up.
     */
    public void showRationaleDialog(int messageRes, final PermissionRequest request, final View permissionInfoView) {
        // Built on getActivity(), so it must be called only while the fragment is attached.
        new CustomDialog.Builder(getActivity())
                .setMessage(messageRes)
                .setCancelable(false)
                .setNegative(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling tells PermissionsDispatcher that the user declined, so its
                        // denied path runs.
                        request.cancel();
                    }
                })
                .setPositive(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (permissionInfoView != null) {
                            permissionInfoView.setVisibility(View.VISIBLE);
                        }
                        // proceed starts the actual system permission request.
                        request.proceed();
                    }
                })
                .show();
    }

    @Override
    public ApiService createApiService() {
        // Delegates to the class-based overload, so the default service uses HttpUtils' shared
        // setup.
        return createApiService(ApiService.class);
    }

    /**
     * @param timeout connect and read timeout in milliseconds
     */
    @Override
    public ApiService createApiService(int timeout) {
        // Builds a separate client from HttpUtils.createClient() with both timeouts replaced; for
        // example 30000 gives 30 seconds to connect and 30 to read. newBuilder keeps the client's
        // other settings.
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
        // The root is read on every call, so a later setApiRoot applies to services created after
        // it.
        return HttpUtils.createApi(Constants.getApiRoot(), clz);
    }
}
