// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.callback.CropCallback): told the
// cropped bitmap, or that cropping failed.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
