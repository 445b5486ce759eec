// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.callback.SaveCallback): told the
// Uri the cropped image was saved to, or that saving failed.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
