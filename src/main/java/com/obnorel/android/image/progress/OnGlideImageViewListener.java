package com.obnorel.android.image.progress;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Load progress of an image: percent 0..100; isDone is true once the load ended, with exception
 * set when it failed.
 */
public interface OnGlideImageViewListener {

    /**
     * GlideImageLoader only ever reports 0 and 100, and exception is null on success.
     */
    void onProgress(int percent, boolean isDone, GlideException exception);
}
