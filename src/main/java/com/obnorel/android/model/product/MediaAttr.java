/*
 * Holds one Media under the attrs field, null until setAttrs is called.
 */
package com.obnorel.android.model.product;

import com.obnorel.android.model.Media;

public class MediaAttr {
    private Media attrs;

    public Media getAttrs() {
        return attrs;
    }

    public void setAttrs(Media attrs) {
        this.attrs = attrs;
    }
}
