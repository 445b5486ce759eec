/*
 * Carries the URL, downloaded stream and target file between the stages of the image save
 * pipeline.
 */
package com.obnorel.android.mvp.consult;

import java.io.File;
import java.io.InputStream;

class MixData {

    final ConsultDetailPresenterImpl presenter;
    public String url;
    public InputStream stream;
    public File file;

    MixData(ConsultDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
