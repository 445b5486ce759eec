/*
 * Contract for the home screen presenter: paged list loading from the base presenter, plus product
 * categories and a summed message count.
 */
package com.obnorel.android.mvp.home;

import com.obnorel.android.api.response.GetHomeResultResponse;
import com.obnorel.android.api.result.GetHomeResult;
import com.obnorel.android.base.mvp.BaseListClientPresenter;
import com.obnorel.android.model.CropDoneOption;

import java.util.ArrayList;

public interface HomePresenter extends BaseListClientPresenter<GetHomeResult, GetHomeResultResponse, HomeView> {

    /**
     * 请求分类数据
     */
    void requestCategory();

    /**
     * Returns the loaded categories as options, or an empty list until a category request has
     * succeeded.
     */
    ArrayList<CropDoneOption> getCategory();

    /**
     * 请求消息数量
     */
    void requestMessageCount();

}
