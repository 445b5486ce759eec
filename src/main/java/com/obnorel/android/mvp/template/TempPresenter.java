/*
 * Empty presenter contract that fixes MBasePresenter's view type to TempView and adds no methods
 * of its own.
 */
package com.obnorel.android.mvp.template;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface TempPresenter extends MBasePresenter<TempView> {

}
