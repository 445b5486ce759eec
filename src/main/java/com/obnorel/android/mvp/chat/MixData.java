package com.obnorel.android.mvp.chat;

import java.io.File;
import java.io.InputStream;

// Carries the image url, target file and download stream between the save steps
class MixData {
    /**
     * Holds the presenter that created this object.
     */
    final ChatWebViewPresenterImpl presenter;
    public File file;
    public String url;
    public InputStream inputStream;

    MixData(ChatWebViewPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
