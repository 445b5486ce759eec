/*
 * Carries one image through the save steps in requestSaveImage: the source URL, the target file,
 * and the download stream if one was opened.
 */
package com.obnorel.android.mvp.product;

import java.io.File;
import java.io.InputStream;

class MixData {
    final ProductListViewPagerPresenterImpl presenter;

    MixData(ProductListViewPagerPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public InputStream is;
    public String url;
    public File file;
}
