/*
 * Holds one ImageView through a WeakReference, so the loader object itself does not keep the view
 * alive. load builds a Glide request for the full url, adds an optional thumbnail request, and
 * sends it into the view. Every progress report passes through notifyProgress, which drops any
 * report whose url differs from the one given to setOnGlideImageViewListener. Call
 * setOnGlideImageViewListener before load, or the initial 0 report is dropped.
 */
package com.obnorel.android.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obnorel.android.image.progress.OnGlideImageViewListener;

import java.lang.ref.WeakReference;

/**
 * Loads a thumbnail and then the full image into one ImageView and reports the full image's load
 * to an OnGlideImageViewListener: 0 when it starts, 100 and done when it is shown, done with the
 * exception when it fails.
 */
public class GlideImageLoader {

    private final WeakReference<ImageView> mImageView;
    /**
     * Url the listener is bound to. notifyProgress compares it with TextUtils.equals, so a null
     * url here also matches a null url passed to load.
     */
    private String mUrl;
    private OnGlideImageViewListener mListener;

    private GlideImageLoader(ImageView imageView) {
        mImageView = new WeakReference<>(imageView);
    }

    /**
     * Each call makes a new loader with no listener, so its reports are dropped until a listener
     * is set.
     */
    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /**
     * The listener hears only about loads of this url.
     */
    public void setOnGlideImageViewListener(String url, OnGlideImageViewListener listener) {
        mUrl = url;
        mListener = listener;
    }

    /**
     * thumbUrl may be null or empty to skip the thumbnail, and options apply to both requests.
     * Only the full-size request has the RequestListener; the thumbnail builder has none, so
     * thumbnail loads never reach the listener.
     */
    public void load(String thumbUrl, final String url, RequestOptions options) {
        ImageView imageView = mImageView.get();
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        // Reports the start before the request exists, so it comes ahead of the done report sent
        // from the RequestListener.
        notifyProgress(url, 0, false, null);
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        notifyProgress(url, 0, true, e);
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target, such as showing an error drawable set in options.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        notifyProgress(url, 100, true, null);
                        // Returning false lets Glide put the drawable into the ImageView itself;
                        // returning true would leave the view unchanged.
                        return false;
                    }
                });
        if (!TextUtils.isEmpty(thumbUrl)) {
            request = request.thumbnail(Glide.with(context).load(thumbUrl).apply(options));
        }
        request.into(imageView);
    }

    private void notifyProgress(String url, int percent, boolean isDone, GlideException exception) {
        // A loader that is later used for a different url stays silent for that load.
        if (mListener != null && TextUtils.equals(url, mUrl)) {
            mListener.onProgress(percent, isDone, exception);
        }
    }
}
