/*
 * Package-private callback that reports a rotation in degrees around a focus point.
 */
package com.obnorel.android.widget.image;

interface OnRotateListener {

    void onRotate(float rotationDegrees, float focusX, float focusY);
}
