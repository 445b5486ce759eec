/*
 * Carries the geometry for an image zoom transition between a thumbnail and a full view.
 * getInfoFromView records both views' global visible rectangles and the final view's global
 * offset, getStartScale later rebases them and derives the starting scale, and Parcelable support
 * lets the rectangles travel in an Intent or Bundle.
 */
package com.obnorel.android.model.image;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ImageInfo implements Parcelable {

    private Rect startBounds;
    private Rect finalBounds;
    private Point globalOffset;
    /**
     * -1 marks a scale that has not been computed yet; it is not parceled, so a restored instance
     * recomputes it.
     */
    private float startScale = -1;

    public ImageInfo() {
    }

    /**
     * Reads must stay in the same order as the writes in writeToParcel.
     */
    protected ImageInfo(Parcel in) {
        startBounds = in.readParcelable(Rect.class.getClassLoader());
        finalBounds = in.readParcelable(Rect.class.getClassLoader());
        globalOffset = in.readParcelable(Point.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startBounds, flags);
        dest.writeParcelable(finalBounds, flags);
        dest.writeParcelable(globalOffset, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    public Rect getStartBounds() {
        return startBounds;
    }

    public void setStartBounds(Rect startBounds) {
        this.startBounds = startBounds;
    }

    public Rect getFinalBounds() {
        return finalBounds;
    }

    public void setFinalBounds(Rect finalBounds) {
        this.finalBounds = finalBounds;
    }

    public Point getGlobalOffset() {
        return globalOffset;
    }

    public void setGlobalOffset(Point globalOffset) {
        this.globalOffset = globalOffset;
    }

    /**
     * Captures live on-screen positions, so both views should already be laid out when this is
     * called.
     */
    public static ImageInfo getInfoFromView(View finalImageView, View thumbView) {

        ImageInfo imageInfo = new ImageInfo();
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        thumbView.getGlobalVisibleRect(startBounds);
        finalImageView.getGlobalVisibleRect(finalBounds, globalOffset);

        imageInfo.setFinalBounds(finalBounds);
        imageInfo.setGlobalOffset(globalOffset);
        imageInfo.setStartBounds(startBounds);

        return imageInfo;
    }

    /**
     * Widens the start bounds to the final bounds' aspect ratio and returns the
     * scale between them; the result is cached after the first call.
     */
    public float getStartScale() {
        if (startScale != -1){
            return startScale;
        }
        Rect startBounds = this.getStartBounds();
        Rect finalBounds = this.getFinalBounds();

        Point globalOffset = this.getGlobalOffset();

        // Shifts the stored rectangles in place, so both are measured from the final view's
        // offset; this shift happens only once, because the result is cached.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        final float startWidth = startBounds.width();
        final float startHeight = startBounds.height();
        final float finalWidth = finalBounds.width();
        final float finalHeight = finalBounds.height();

        final float startScale;
        // A wider final frame keeps the height ratio and pads the start width. For example, a
        // final rect of 1000x500 and a start rect of 100x100 give a scale of 0.2 and an adjustment
        // of 50, so the start rect becomes 200x100.
        if ((finalWidth / finalHeight) > (startWidth / startHeight)) {
            startScale = startHeight / finalHeight;
            float startWidthAdjustment = (startScale * finalWidth - startWidth) / 2;

            // Rect edges are ints, so each compound assignment truncates the fractional part of
            // the adjustment.
            startBounds.left -= startWidthAdjustment;
            startBounds.right += startWidthAdjustment;
        } else {
            startScale = startWidth / finalWidth;
            float startHeightAdjustment = (startScale * finalHeight - startHeight) / 2;
            startBounds.top -= startHeightAdjustment;
            startBounds.bottom += startHeightAdjustment;
        }
        this.startScale=startScale;
        return startScale;
    }
}
