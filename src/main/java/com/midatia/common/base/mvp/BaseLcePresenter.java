package com.midatia.common.base.mvp;

/**
 * Presenter side of BaseLceView. It adds nothing beyond TMvpLcePresenter.
 */
public interface BaseLcePresenter<V extends BaseLceView> extends TMvpLcePresenter<V> {

}
