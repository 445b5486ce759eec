/*
 * Presenter with no members of its own; everything comes from Mosby's MvpBasePresenter, typed on
 * TempView.
 */
package com.obnorel.android.mvp.template;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class TempPresenterImpl extends MvpBasePresenter<TempView> implements TempPresenter {
}
