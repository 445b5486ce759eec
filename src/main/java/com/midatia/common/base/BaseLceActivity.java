/*
 * Base activity for MVP screens that builds the window, layout, toolbar and broadcast receivers in
 * a fixed order in onCreate and undoes that work in onDestroy. Subclasses give the layout through
 * getLayoutRes and their setup through init, and change behaviour through overridable hooks such
 * as hasActionBar, hasBackButton, getActionBarCustomView and isNeedSignIn. One receiver always
 * finishes the activity on the exit-app broadcast; a second one does so on sign-out when the
 * screen asks for it. The flags _isVisible (set in onResume, cleared in onPause) and _isAvailable
 * (set in onCreate, cleared in onDestroy) decide whether the wait dialog can appear and tell
 * callers whether the view is usable.
 */
package com.midatia.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.midatia.common.R;
import com.midatia.common.base.mvp.BaseLcePresenter;
import com.midatia.common.base.mvp.BaseLceView;
import com.midatia.common.kit.app.BaseApplication;
import com.midatia.common.kit.utils.TDevice;
import com.midatia.common.kit.utils.TLog;
import com.midatia.common.widget.DialogHelper;
import com.midatia.common.widget.WaitDialog;
import com.midatia.common.widget.swipeback.SlideViewKeeper;
import com.midatia.common.widget.swipeback.SlidingActivityHelper;

import icepick.Icepick;

public abstract class BaseLceActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends TMvpLceActivity<V, P> implements BaseLceView {

    /**
     * Sending a broadcast with this action finishes every activity based on this class that is
     * still registered.
     */
    public static final String INTENT_ACTION_EXIT_APP = "INTENT_ACTION_EXIT_APP_8888";
    /**
     * Only activities whose isNeedSignIn returns true register for this action.
     */
    public static final String INTENT_ACTION_SIGNOUT = "INTENT_ACTION_SIGNOUT_8888";
    private SlidingActivityHelper mHelper;
    private static final String TAG = "BaseLceActivity";

    /**
     * By default this returns the id of an empty string, which is non-zero, so initActionBar still
     * sets an empty title.
     */
    protected int getActionBarTitle() {
        return R.string.midatia_empty_string;
    }

    protected Toolbar mActionBar;
    private TextView mTvActionTitle;
    private TextView mTvRight;

    /**
     * When swipe-back is on and the helper closes the activity, the back press is consumed;
     * otherwise the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (useSwipeBack()) {
            if (mHelper != null) {
                if (mHelper.closeActivity())
                    return;
            }
        }
        super.onBackPressed();
    }

    /**
     * @return Whether to use sliding back
     */
    protected boolean useSwipeBack() {
        return true;
    }

    /**
     * Does the title bar contain a back button
     *
     * @return Return to button or not
     */
    protected boolean hasBackButton() {
        return false;
    }

    /**
     * Registered in every onCreate and unregistered in every onDestroy.
     */
    private BroadcastReceiver mExistReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 结束Activity
            finish();
        }
    };

    /**
     * Whether this activity listens for the sign-out broadcast and closes on it.
     */
    protected boolean isNeedSignIn() {
        // Must return the same value during onCreate and onDestroy, because unregisterReceiver on
        // a receiver that was never registered throws IllegalArgumentException.
        return false;
    }

    private BroadcastReceiver mSignOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 结束Activity
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        if (isNeedSignIn()) {
            unregisterReceiver(mSignOutReceiver);
        }
        // Unregistered without a check because onCreate always registers it.
        unregisterReceiver(mExistReceiver);
        mExistReceiver = null;
        // Cleared before the dialog is hidden so that callers see the view as unavailable from
        // this point.
        _isAvailable = false;
        hideWaitDialog();
        // Removes the same content view that onCreate pushed onto SlideViewKeeper.
        SlideViewKeeper.removeView(getWindow().getDecorView().findViewById(android.R.id.content));
        super.onDestroy();
    }


    @Override
    public void startActivity(Intent intent) {
        startAnimForActivity();
        super.startActivity(intent);
    }

    /**
     * @see android.app.Activity#startActivityForResult(Intent, int)
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startAnimForActivity();
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Lets a fragment run the same pre-launch step that this activity's startActivity overrides
     * run.
     */
    public void executeOnFragmentStartActivity() {
        startAnimForActivity();
    }

    private void startAnimForActivity() {
    }


    protected void injectDependencies() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag and the injected dependencies are set before super.onCreate, so both are ready
        // for anything the superclass does during creation.
        _isAvailable = true;
        injectDependencies();
        super.onCreate(savedInstanceState);
        // Fields onSaveInstanceState kept come back before the screen is built.
        Icepick.restoreInstanceState(this, savedInstanceState);
        if (useSwipeBack()) {
            hasBackButton();
        }
        BaseApplication.saveDisplaySize(this);


        // The window feature has to be requested before setContentView; Android rejects feature
        // requests made after content is added.
        if (!hasActionBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        onBeforeSetContentLayout();

        TLog.log(TAG, "layout res:" + getLayoutRes());
        // A layout id of 0 skips setContentView. Then R.id.action_bar is not found, mActionBar
        // stays null, and initActionBar returns early.
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
        }
        // Looked up after the layout is set; null when the layout has no view with this id.
        mActionBar = findViewById(R.id.action_bar);
        mInflater = getLayoutInflater();
        if (hasActionBar()) {
            initActionBar(mActionBar);
        }
        // init runs after the toolbar and inflater are ready, so subclasses can use mActionBar and
        // mInflater there.
        init(savedInstanceState);
        IntentFilter filter = new IntentFilter(INTENT_ACTION_EXIT_APP);
        // From API 34 the flagged overload is used; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(this.mExistReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mExistReceiver, filter);
        }

        //在需要注销的界面的代码里面初始化
        if (isNeedSignIn()) {
            IntentFilter signOutFiter = new IntentFilter(INTENT_ACTION_SIGNOUT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(this.mSignOutReceiver, signOutFiter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(mSignOutReceiver, signOutFiter);
            }
        }
        // Paired with the removeView call in onDestroy.
        SlideViewKeeper.pushTopView(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    protected boolean hasActionBar() {
        return true;
    }

    /**
     * Implement this method to configure any kind of static property changes, for example setting a theme.
     * This will be run before setContentView() is called.
     */
    protected void onBeforeSetContentLayout() {

    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract int getLayoutRes();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (useSwipeBack()) {
            // The helper's post-create step runs only when swipe-back and a back button are both
            // enabled.
            if (hasBackButton() && mHelper != null) {
                mHelper.onPostCreate();
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    protected LayoutInflater mInflater;

    /**
     * One dialog is reused by every showWaitDialog call until hideWaitDialog dismisses it and
     * clears this field.
     */
    protected WaitDialog _waitDialog;
    protected boolean _isVisible;
    /**
     * True from the start of onCreate until onDestroy begins; isAvailable returns it.
     */
    private boolean _isAvailable;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onPause() {
        _isVisible = false;
        // Hiding the dialog on pause means it never stays over a screen that is not in the
        // foreground.
        hideWaitDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        _isVisible = true;
        super.onResume();
    }

    @Override
    public boolean isVisible() {
        return _isVisible;
    }

    /**
     * Every overload ends in the three-argument version. Resource ids are turned into text with
     * getString. The overloads that take a listener always make the dialog cancelable; the rest
     * default to not cancelable and no listener.
     */
    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.midatia_please_wait);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid), false);
    }

    @Override
    public WaitDialog showWaitDialog(int resid, boolean cancelable) {
        return showWaitDialog(getString(resid), cancelable);
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        return showWaitDialog(message, false);
    }

    @Override
    public WaitDialog showWaitDialog(String message, DialogInterface.OnCancelListener onCancelListener) {
        return showWaitDialog(message, true, onCancelListener);
    }

    @Override
    public WaitDialog showWaitDialog(int message, DialogInterface.OnCancelListener onCancelListener) {
        return showWaitDialog(getString(message), true, onCancelListener);
    }

    @Override
    public WaitDialog showWaitDialog(String message, boolean cancelable) {
        return showWaitDialog(message, cancelable, null);
    }

    /**
     * Shows nothing and returns null unless the activity is resumed, so callers must handle null.
     * When a dialog exists, its cancelable flag, message and listener are overwritten on every
     * call before it is shown.
     */
    public WaitDialog showWaitDialog(String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        if (_isVisible) {
            if (_waitDialog == null) {
                _waitDialog = DialogHelper.getWaitDialog(this, message);
            }
            if (_waitDialog != null) {
                _waitDialog.setCancelable(cancelable);
                _waitDialog.setMessage(message);
                _waitDialog.setOnCancelListener(onCancelListener);
                _waitDialog.show();
            }
            return _waitDialog;
        }
        return null;
    }

    @Override
    public void hideWaitDialog() {

        // The cancel listener is cleared before dismissing, so the caller's callback cannot fire
        // after a hide.
        if (_waitDialog != null) {
            // If dismiss throws, the reset below is skipped and _waitDialog keeps the old dialog.
            try {
                _waitDialog.setOnCancelListener(null);
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean isAvailable() {
        return _isAvailable;
    }

    /**
     * Inflated with no parent, so the layout's root parameters are not applied; initActionBar
     * passes its own parameters when it adds the view.
     */
    protected View inflateView(int resId) {
        return mInflater.inflate(resId, null);
    }


    /**
     * An id of 0 is treated as no title and ignored.
     */
    protected void setActionBarTitle(int resId) {
        if (resId == 0) {
            return;
        }
        String title = getString(resId);
        setActionBarTitle(title);
    }

    /**
     * Writes the same title to the custom title view, the Toolbar and the support action bar,
     * skipping any of them that is missing.
     */
    protected void setActionBarTitle(String title) {

        if (hasActionBar()) {
            if (mTvActionTitle != null) {
                mTvActionTitle.setText(title);
            }
            if (mActionBar != null) {
                mActionBar.setTitle(title);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

    }


    /**
     * Called for clicks on both tv_right and iv_right in the custom toolbar view.
     */
    protected void onActionRightClick(View v) {

    }

    protected int getActionBarCustomView() {
        return 0;
    }

    /**
     * Id of the view inside the custom toolbar layout that acts as a back button; wired only when
     * hasBackButton is true.
     */
    protected int getBackButtonResId() {
        return R.id.iv_back;
    }

    /**
     * Has no effect until initActionBar has found a tv_right view in the custom layout.
     */
    public void setActionBarRight(String right) {
        if (mTvRight != null) {

            mTvRight.setText(right);

        }
    }

    public void setActionBarRight(int right) {
        if (mTvRight != null) {

            mTvRight.setText(right);

        }
    }


    protected void showActionBarRight() {
        if (mTvRight != null) {
            mTvRight.setVisibility(View.VISIBLE);
        }
    }

    protected void hideActionBarRight() {
        if (mTvRight != null) {
            mTvRight.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the toolbar as the support action bar first, so getSupportActionBar is non-null
     * inside setActionBarTitle. With a back button, the custom view also wires the back view and
     * the toolbar padding is cleared. Without one, only the title and right-side views are wired.
     */
    protected void initActionBar(Toolbar toolbar) {

        if (toolbar == null) {
            return;
        }

        setSupportActionBar(toolbar);
        if (hasBackButton()) {
            int customViewResId = getActionBarCustomView();
            if (customViewResId != 0) {
                View customView = inflateView(customViewResId);
                mTvActionTitle = customView.findViewById(R.id.tv_title);
                mTvRight = customView.findViewById(R.id.tv_right);
                if (mTvRight != null) {
                    mTvRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onActionRightClick(v);
                        }
                    });
                }
                View ivRight = customView.findViewById(R.id.iv_right);
                if (ivRight != null) {
                    ivRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onActionRightClick(v);
                        }
                    });
                }
                // MATCH_PARENT both ways makes the custom view fill the toolbar.
                Toolbar.LayoutParams params1 = new
                        Toolbar.LayoutParams(
                        Toolbar.LayoutParams.MATCH_PARENT,
                        Toolbar.LayoutParams.MATCH_PARENT);
                View mBack = customView.findViewById(getBackButtonResId());
                if (mBack != null) {
                    mBack.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The soft keyboard is hidden before navigating back.
                            TDevice.hideSoftKeyboard(getCurrentFocus());
                            onBackPressed();
                        }
                    });

                }
                toolbar.addView(customView, params1);
            }

            // The title is set after the custom view is attached, so mTvActionTitle receives it as
            // well.
            int titleResId = getActionBarTitle();
            if (titleResId != 0) {
                toolbar.setTitle(titleResId);
                setActionBarTitle(titleResId);
            }

            // Clears the toolbar's padding so the custom view reaches its edges.
            toolbar.setPadding(0, 0, 0, 0);

        } else {
            int customViewResId = getActionBarCustomView();
            if (customViewResId != 0) {
                View customView = inflateView(customViewResId);
                mTvActionTitle = customView.findViewById(R.id.tv_title);
                toolbar.addView(customView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                        Toolbar.LayoutParams.MATCH_PARENT));
                mTvActionTitle = customView.findViewById(R.id.tv_title);
                mTvRight = customView.findViewById(R.id.tv_right);
                if (mTvRight != null) {
                    mTvRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onActionRightClick(v);
                        }
                    });
                }
                View ivRight = customView.findViewById(R.id.iv_right);
                if (ivRight != null) {
                    ivRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onActionRightClick(v);
                        }
                    });
                }
            }
            // Same title step as the back-button branch, but the padding is left as it is.
            int titleResId = getActionBarTitle();
            if (titleResId != 0) {
                toolbar.setTitle(titleResId);
                setActionBarTitle(titleResId);
            }
        }
    }

    /**
     * The default only logs a warning; screens that load data must override it.
     */
    @Override
    protected void requestData(int page, boolean clean, boolean refreshHeader) {
        TLog.warn("your are not request data.");
    }

    /**
     * Declared again as abstract, so every concrete screen must supply its API service factory.
     */
    @Override
    public abstract <API> API createApiService(Class<API> clz);
}
