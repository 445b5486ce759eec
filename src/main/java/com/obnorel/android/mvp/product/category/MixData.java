package com.obnorel.android.mvp.product.category;

import java.io.File;
import java.io.InputStream;

// Carries an image's URL, target file and download stream through the save pipeline.
class MixData {
    /**
     * Holds the presenter that created it; the save pipeline never reads it.
     */
    final CategoryProductListViewPagerPresenterImpl presenter;

    MixData(CategoryProductListViewPagerPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public File file;
    /**
     * Null when the download failed or the file already existed.
     */
    public InputStream is;
    public String url;
}
