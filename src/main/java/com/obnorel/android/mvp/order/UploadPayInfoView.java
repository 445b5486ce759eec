/*
 * Callbacks for the pay-info upload screen: the loaded pay account, the loaded pay-info media, and
 * a successful upload.
 */
package com.obnorel.android.mvp.order;

import com.obnorel.android.base.mvp.MBaseView;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.PayAccount;

public interface UploadPayInfoView extends MBaseView {
    void executeOnLoadPayAccount(PayAccount payAccount);

    void executeOnLoadPayInfo(Media payInfo);

    void executeOnLoadSuccess();
}
