// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.CropImageView): shows the loaded
// image fitted and rotated inside the view under a crop frame. The frame is moved by dragging
// inside it and resized by dragging a corner; in CUSTOM mode it keeps the custom ratio, in FREE
// mode any ratio. A resize keeps the frame at least the minimum size where the image allows,
// and the frame never leaves the image. startCrop cuts the frame out of the rotated image,
// scales it down to the output maximum size, writes it as JPEG to the Uri given and reports to
// the callbacks, all before returning.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchRadius;

    private CropMode mCropMode = CropMode.FREE;
    private float mRatio = 1;
    private int mMinFrameSize;
    private int mOutputMaxWidth;
    private int mOutputMaxHeight;
    private int mAngle;

    // where the image is drawn, how much it is scaled, and the frame, all in view pixels
    private RectF mImageRect;
    private float mScale;
    private RectF mFrame;

    // touch: 0 none, 1 move, 2..5 the corner left-top, right-top, left-bottom, right-bottom
    private int mTouchTarget;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mOverlayPaint.setColor(0xAA000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mImageRect = new RectF();
        mFrame = new RectF();
        setScaleType(ScaleType.MATRIX);
        setupLayout();
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        setupLayout();
    }

    /**
     * The crop mode is left as it is here, so the ratio takes effect only after
     * setCropMode(CUSTOM); the library's setCustomRatio switches the mode to CUSTOM itself.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        mRatio = ratioX / (float) ratioY;
        setupLayout();
    }

    public void setMinFrameSizeInPx(int minSize) {
        mMinFrameSize = minSize;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        mOutputMaxWidth = maxWidth;
        mOutputMaxHeight = maxHeight;
    }

    public void rotateImage(RotateDegrees degrees) {
        mAngle = ((mAngle + degrees.degrees) % 360 + 360) % 360;
        setupLayout();
    }

    /**
     * The library runs the crop and the save on a background thread and reports to the callbacks
     * on the main thread; here the caller's thread does both.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        Bitmap cropped;
        try {
            cropped = crop();
        } catch (RuntimeException e) {
            cropCallback.onError();
            return;
        }
        cropCallback.onSuccess(cropped);
        try {
            OutputStream out = "file".equals(saveUri.getScheme())
                    ? new FileOutputStream(saveUri.getPath())
                    : getContext().getContentResolver().openOutputStream(saveUri);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            saveCallback.onError();
            return;
        }
        saveCallback.onSuccess(saveUri);
    }

    private Bitmap crop() {
        Drawable drawable = getDrawable();
        Bitmap source;
        if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable).getBitmap();
        } else {
            source = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // the image pixels scale with the drawable's size
        float pixels = source.getWidth() / (float) drawable.getIntrinsicWidth();
        Matrix rotate = new Matrix();
        rotate.setRotate(mAngle);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotate, true);
        float toPixels = pixels / mScale;
        int x = Math.max(0, Math.round((mFrame.left - mImageRect.left) * toPixels));
        int y = Math.max(0, Math.round((mFrame.top - mImageRect.top) * toPixels));
        int width = Math.min(rotated.getWidth() - x, Math.round(mFrame.width() * toPixels));
        int height = Math.min(rotated.getHeight() - y, Math.round(mFrame.height() * toPixels));
        Bitmap cropped = Bitmap.createBitmap(rotated, x, y, width, height);
        if (mOutputMaxWidth > 0 && mOutputMaxHeight > 0
                && (width > mOutputMaxWidth || height > mOutputMaxHeight)) {
            float scale = Math.min(mOutputMaxWidth / (float) width, mOutputMaxHeight / (float) height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // also called from ImageView's constructor, before the fields exist
        if (mFrame != null) {
            setupLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupLayout();
    }

    // fits the rotated image into the view and puts the largest allowed frame in its middle
    private void setupLayout() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            mImageRect.setEmpty();
            mFrame.setEmpty();
            invalidate();
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        boolean sideways = mAngle % 180 != 0;
        float rw = sideways ? dh : dw;
        float rh = sideways ? dw : dh;
        mScale = Math.min(viewWidth / rw, viewHeight / rh);
        float cx = getPaddingLeft() + viewWidth / 2f;
        float cy = getPaddingTop() + viewHeight / 2f;
        Matrix matrix = new Matrix();
        matrix.setTranslate(-dw / 2, -dh / 2);
        matrix.postRotate(mAngle);
        matrix.postScale(mScale, mScale);
        matrix.postTranslate(cx, cy);
        setImageMatrix(matrix);
        mImageRect.set(cx - rw * mScale / 2, cy - rh * mScale / 2, cx + rw * mScale / 2, cy + rh * mScale / 2);
        mFrame.set(mImageRect);
        if (mCropMode == CropMode.CUSTOM) {
            float width = Math.min(mImageRect.width(), mImageRect.height() * mRatio);
            float height = width / mRatio;
            mFrame.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrame.top, mOverlayPaint);
        canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right, mImageRect.bottom, mOverlayPaint);
        canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left, mFrame.bottom, mOverlayPaint);
        canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right, mFrame.bottom, mOverlayPaint);
        canvas.drawRect(mFrame, mFramePaint);
        float handle = mTouchRadius / 2;
        for (int corner = 2; corner <= 5; corner++) {
            float x = cornerX(corner);
            float y = cornerY(corner);
            float dx = x == mFrame.left ? handle : -handle;
            float dy = y == mFrame.top ? handle : -handle;
            canvas.drawLine(x, y, x + dx, y, mFramePaint);
            canvas.drawLine(x, y, x, y + dy, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrame.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTarget = 0;
                for (int corner = 2; corner <= 5; corner++) {
                    if (Math.hypot(x - cornerX(corner), y - cornerY(corner)) <= mTouchRadius) {
                        mTouchTarget = corner;
                    }
                }
                if (mTouchTarget == 0 && mFrame.contains(x, y)) {
                    mTouchTarget = 1;
                }
                mLastX = x;
                mLastY = y;
                if (mTouchTarget != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mTouchTarget != 0;
            case MotionEvent.ACTION_MOVE:
                if (mTouchTarget == 1) {
                    float dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, y - mLastY));
                    mFrame.offset(dx, dy);
                    mLastX = x;
                    mLastY = y;
                } else if (mTouchTarget > 1) {
                    resizeTo(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchTarget = 0;
                return true;
        }
        return true;
    }

    // moves the touched corner to (x, y), the opposite corner staying where it is
    private void resizeTo(float x, float y) {
        boolean left = mTouchTarget == 2 || mTouchTarget == 4;
        boolean top = mTouchTarget == 2 || mTouchTarget == 3;
        float anchorX = left ? mFrame.right : mFrame.left;
        float anchorY = top ? mFrame.bottom : mFrame.top;
        float maxWidth = left ? anchorX - mImageRect.left : mImageRect.right - anchorX;
        float maxHeight = top ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
        float width = Math.abs(x - anchorX);
        float height = Math.abs(y - anchorY);
        if (mCropMode == CropMode.CUSTOM) {
            width = Math.max(width, height * mRatio);
            width = Math.max(width, Math.max(mMinFrameSize, mMinFrameSize * mRatio));
            width = Math.min(width, Math.min(maxWidth, maxHeight * mRatio));
            height = width / mRatio;
        } else {
            width = Math.min(Math.max(width, mMinFrameSize), maxWidth);
            height = Math.min(Math.max(height, mMinFrameSize), maxHeight);
        }
        mFrame.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }

    private float cornerX(int corner) {
        return corner == 2 || corner == 4 ? mFrame.left : mFrame.right;
    }

    private float cornerY(int corner) {
        return corner == 2 || corner == 3 ? mFrame.top : mFrame.bottom;
    }

    /**
     * Only these two modes exist here; the library's CropMode also has fixed modes such as
     * FIT_IMAGE, SQUARE and CIRCLE.
     */
    public enum CropMode {
        FREE, CUSTOM
    }

    /**
     * Only a -90 degree turn is defined here; the library's enum also has ROTATE_90D, ROTATE_180D
     * and other turns.
     */
    public enum RotateDegrees {
        ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }
}
