/*
 * Contract for identity verification: load the stored verification info, and submit the name, ID
 * number, card images and a work-card image, with earlier info as the fallback.
 */
package com.obnorel.android.mvp.user;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.IDAuthInfo;

public interface IDAuthPresenter extends MBasePresenter<IDAuthView> {

    void requestIDAuthInfo(boolean silent);

    void requestSubmit(
            String name,
            String idNumber,
            String idCardFront,
            String idCardBack,
            String workCard,
            long workCardImageId,
            IDAuthInfo authInfo
    );
}
