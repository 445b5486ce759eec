package com.midatia.common.base.mvp;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

/**
 * Mosby presenter bound to an LCE view. It declares nothing of its own.
 */
public interface TMvpLcePresenter<V extends TMvpLceView> extends MvpPresenter<V> {

}
