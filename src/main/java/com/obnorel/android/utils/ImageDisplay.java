/*
 * Loads a URL into an ImageView with one of two libraries: a Fresco SimpleDraweeView receives the
 * URI directly, and any other view goes through Glide with crop, circle and placeholder options.
 * The short overloads fill in defaults and end in the seven-argument display. With a progress
 * listener the load goes through GlideImageLoader, which also receives a thumbnail URL.
 */
package com.obnorel.android.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnorel.android.base.R;
import com.obnorel.android.image.GlideImageLoader;
import com.obnorel.android.image.progress.OnGlideImageViewListener;

/**
 * 图片展示逻辑
 *
 */
public class ImageDisplay {

    /**
     * 显示正常图片
     */
    public static void display(ImageView imageView, String thumbUrl, String url, OnGlideImageViewListener listener) {
        display(imageView, thumbUrl, url, false, false, R.color.lightest_gray, listener);
    }

    /**
     * 显示比较大的正常图片
     */
    public static void displayBig(ImageView imageView, String thumbUrl, String url,
                                  OnGlideImageViewListener listener) {
        // A placeholder of 0 fails the positive check below, so large images load with no
        // placeholder.
        display(imageView, thumbUrl, url, false, false, 0, listener);
    }

    /**
     * 显示图片
     */
    public static void display(ImageView imageView, String url) {
        display(imageView, url, true, false, R.color.lightest_gray);
    }

    /**
     * 显示头像
     */
    public static void displayAvatar(ImageView imageView, String url) {
        // Avatars are center-cropped and then cut to a circle, with the default avatar drawable
        // shown while loading.
        display(imageView, url, true, true, R.drawable.ic_default_avatar);
    }

    public static void displayAvatar(ImageView imageView, String url, int defId) {
        display(imageView, url, true, true, defId);
    }

    public static void displayBigNormalImage(ImageView imageView, String url) {
        display(imageView, url, false, false, R.color.lightest_gray);
    }

    public static void display(ImageView imageView, String url, boolean isCenterCrop, boolean isCircular, int placeHolder) {
        display(imageView, null, url, isCenterCrop, isCircular, placeHolder, null);
    }

    /**
     * 显示图片
     *
     * @param imageView
     * @param url          展示网络url
     * @param isCenterCrop 是否需要填充满view
     * @param isCircular   是否为圆形
     * @param placeHolder  加载时显示的占位图id
     */
    public static void display(ImageView imageView, String thumbUrl, String url, boolean isCenterCrop,
                               boolean isCircular, int placeHolder, OnGlideImageViewListener listener) {
        // Fresco views ignore thumbUrl, the crop and circle flags, the placeholder and the
        // listener; an empty or null url sets Uri.EMPTY instead of being parsed.
        if (imageView instanceof SimpleDraweeView) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageURI(Uri.EMPTY);
            } else {
                imageView.setImageURI(Uri.parse(url));
            }
        } else {
            RequestOptions options = new RequestOptions();
            if (isCenterCrop) {
                options = options.centerCrop();
            }

            if (isCircular) {
                options = options.circleCrop();
            }

            // Only a positive id is applied, so passing 0 loads with no placeholder.
            if (placeHolder > 0) {
                options = options.placeholder(placeHolder);
            }

            // A null view or one without a context is skipped silently on this path.
            if (imageView != null && imageView.getContext() != null) {
                if (listener == null) {
                    // The thumbnail request loads thumbUrl into the same view and shows until the
                    // full image arrives.
                    Glide.with(imageView.getContext())
                            .load(url)
                            .thumbnail(Glide.with(imageView.getContext()).load(thumbUrl))
                            .apply(options)
                            .into(imageView);
                } else {
                    // The listener is tied to url before load receives both URLs and the options.
                    GlideImageLoader imgLoader = GlideImageLoader.create(imageView);
                    imgLoader.setOnGlideImageViewListener(url, listener);
                    imgLoader.load(thumbUrl, url, options);
                }
            }
        }
    }

    public static void clearImage(ImageView imageView) {
        // Cancels any pending Glide load for the view and releases what it held; the view must not
        // be null.
        Glide.with(imageView.getContext()).clear(imageView);
    }

    /**
     * 按照图片原比例显示
     *
     * @param imageView
     * @param url
     */
    public static void displayCenterInside(ImageView imageView, String url) {
        // Unlike display, url is parsed with no empty check, and neither a placeholder nor a
        // thumbnail is used.
        if (imageView instanceof SimpleDraweeView) {
            imageView.setImageURI(Uri.parse(url));
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(RequestOptions.centerInsideTransform())
                    .into(imageView);
        }
    }

    /**
     * Same split as above, with progress reported to listener on the Glide path and a
     * center-inside transform instead of cropping.
     */
    public static void displayCenterInside(ImageView imageView, String thumbUrl, String url, OnGlideImageViewListener listener) {
        if (imageView instanceof SimpleDraweeView) {
            imageView.setImageURI(Uri.parse(url));
        } else {
            GlideImageLoader imgLoader = GlideImageLoader.create(imageView);
            imgLoader.setOnGlideImageViewListener(url, listener);
            imgLoader.load(thumbUrl, url, RequestOptions.centerInsideTransform());
        }
    }
}
