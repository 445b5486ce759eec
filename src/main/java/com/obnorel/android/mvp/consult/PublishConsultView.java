/*
 * View callback for publishing a consult, notified when the publish succeeds.
 */
package com.obnorel.android.mvp.consult;

import com.obnorel.android.base.mvp.MBaseView;

public interface PublishConsultView extends MBaseView {

    void executeOnPublishSuccess();
}
