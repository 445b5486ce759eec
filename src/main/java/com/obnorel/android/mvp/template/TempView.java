/*
 * View contract that adds nothing to MBaseView; TempPresenter and TempPresenterImpl are typed
 * against it.
 */
package com.obnorel.android.mvp.template;

import com.obnorel.android.base.mvp.MBaseView;

public interface TempView extends MBaseView {

}
