/*
 * Loads product categories on request and hands them out as CropDoneOption items for the search
 * input screen.
 */
package com.obnorel.android.mvp.search;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.CropDoneOption;

import java.util.ArrayList;

public interface SearchInputPresenter extends MBasePresenter<SearchInputView> {

	void requestCategory();

	ArrayList<CropDoneOption> getCategory();
}
