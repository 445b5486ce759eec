package com.midatia.common.base.mvp;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * LCE (loading / content / error) view contract implemented by TMvpLceActivity and TMvpLceFragment.
 */
public interface TMvpLceView extends MvpView {

    void showLoading();

    void showContent();

    void showEmpty(String msg);

    void showError(String message, int errorCode);

    /**
     * Two refresh overloads. What clean and refreshHeader do is left to the implementing screen.
     */
    void refresh(boolean clean);

    void refresh(boolean clean, boolean refreshHeader);

    void loadMore();

    void executeOnLoadFinish();
}
