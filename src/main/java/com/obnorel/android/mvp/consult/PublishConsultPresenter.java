package com.obnorel.android.mvp.consult;

import com.obnorel.android.base.mvp.MBasePresenter;

public interface PublishConsultPresenter extends MBasePresenter<PublishConsultView> {

    /**
     * All arguments are passed unchanged to ApiService.publishConsult.
     */
    void publishConsult(String content, float maxSubsidy, int level, int categoryId, String tags, int diagnosis_type,
                        boolean flag_pay, int limit_status, String img_urls_list);
}
