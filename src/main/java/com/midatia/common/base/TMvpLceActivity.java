/*
 * Routes loading, content, empty and error display to the layout view with id R.id.lce_view,
 * provided it implements ILCEView, passing it the view with id R.id.content_view. Paging state is
 * kept alongside: refresh resets to page 1, loadMore moves to the next page, and both hand off to
 * requestData, which subclasses override to start the load. mState is set when a load starts and
 * must be cleared by executeOnLoadFinish, or tryToRefresh keeps refusing.
 */
package com.midatia.common.base;

import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.midatia.common.R;
import com.midatia.common.base.mvp.TMvpLcePresenter;
import com.midatia.common.base.mvp.TMvpLceView;
import com.midatia.common.kit.app.BaseApplication;
import com.midatia.common.kit.utils.TLog;

public abstract class TMvpLceActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> implements TMvpLceView {

    protected View lceView;
    protected View contentView;
    protected ILCEView mLceView;
    /**
     * STATE_NONE while idle; STATE_REFRESH or STATE_LOADMORE from the start of a request until
     * executeOnLoadFinish.
     */
    protected int mState = STATE_NONE;
    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;

    /**
     * Page last requested; starts at 1.
     */
    protected int mCurrentPage = 1;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after each setContentView, so both lookups follow the current layout; mLceView is
        // only assigned when lce_view is an ILCEView, and while it is null the show methods do
        // nothing.
        this.lceView = findViewById(R.id.lce_view);
        this.contentView = findViewById(R.id.content_view);

        // Use R.id.lce_view as the LCE view only if it implements ILCEView
        if (lceView == null) {
            TLog.warn("LCE view is null! Have you specified a LCE view in your layout xml file? You have to give your loading View the id R.id.lce_view");
        } else if (lceView instanceof ILCEView) {
            mLceView = (ILCEView) lceView;
        }
        if (contentView == null) {
            TLog.warn("Content view is null! Have you specified a content view in your layout xml file? You have to give your content View the id R.id.content_view");
        }
    }

    @Override
    public void showLoading() {
        if (mLceView != null) {
            mLceView.showLoading(contentView);
        }
    }

    @Override
    public void showContent() {
        if (mLceView != null) {
            mLceView.hide(contentView);
        }
    }

    /**
     * 显示空页面
     */
    @Override
    public void showEmpty(String msg) {
        if (mLceView != null) {
            mLceView.showEmpty(contentView, msg);
        }
    }

    protected void showLightError(String message) {
        BaseApplication.showToastShort(message);
    }


    @Override
    public void showError(String message, int error) {
        if (mLceView != null) {
            mLceView.showError(contentView, message, error);
        }

    }

    /**
     * 加载中
     */
    protected boolean isLoading() {
        return mState != STATE_NONE;
    }

    /**
     * 刷新请求数据
     *
     * @param clean 是否清空数据
     */
    protected boolean tryToRefresh(boolean clean, boolean refreshHeader) {
        // Returns false without requesting while a refresh or load-more is pending, so a caller
        // can tell the request was skipped.
        if (isLoading()) {
            return false;
        }
        refresh(clean, refreshHeader);
        return true;
    }

    @Override
    public void refresh(boolean clean) {
        mState = STATE_REFRESH;
        mCurrentPage = 1;
        requestData(1, clean, false);
    }

    @Override
    public void refresh(boolean clean, boolean refreshHeader) {
        mState = STATE_REFRESH;
        mCurrentPage = 1;
        requestData(1, clean, refreshHeader);
    }


    /**
     * 加载更多数据
     */
    @Override
    public void loadMore() {
        mState = STATE_LOADMORE;
        // Pre-increments before the call, so after a refresh the first loadMore requests page 2;
        // it does not check isLoading.
        requestData(++mCurrentPage, false, false);
    }


    @Override
    public void executeOnLoadFinish() {
        mState = STATE_NONE;
    }

    /**
     * Empty hook; page is the page to fetch, and clean and refreshHeader are passed through from
     * refresh.
     */
    protected void requestData(int page, boolean clean, boolean refreshHeader) {

    }


    protected void animateContentViewIn() {

    }

    protected void animateErrorViewIn() {

    }

    protected void animateLoadingViewIn() {

    }

}
