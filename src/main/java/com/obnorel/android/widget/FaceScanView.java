/*
 * Draws an animated scan overlay on an image view, one frame per onDraw, and each frame schedules
 * the next. Frame state lives in fields that advance on every draw: a white gradient band slides
 * down inside a circle, three small triangles swing back and forth, and three red arcs swing the
 * other way. Tick marks and an outer circle are drawn every frame as well. onSizeChanged must run
 * before drawing because it caches the center and the tick position.
 */
package com.obnorel.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FaceScanView extends AppCompatImageView {

    /**
     * Y of the band's bottom edge. It grows 5 px per frame and returns to 0 once it passes
     * getHeight() + CHANGE_BOUNDS. The band is CHANGE_BOUNDS px tall.
     */
    private int mBandBottom = 150;
    private static final int CHANGE_BOUNDS = 150;
    private Path mPath;
    private Paint mPaint;
    private int centerX;
    private int centerY;
    private int mLineLeft;
    private int mLineRight;
    private int trigleWidth = 5;
    /**
     * Extra rotation of the triangles. trigleSpeedDegress flips sign at 120 and at 0, which keeps
     * it near that range.
     */
    private int hasRotate = 0;
    private int trigleSpeedDegress = 1;
    /**
     * Extra rotation of the arcs, swinging between about -120 and 0 in the same way.
     */
    private int hasRotate2 = 0;
    private int trigleSpeedDegress2 = -1;
    private final Paint mTickPaint;
    private int mLineWidth = 2;
    private Paint circlePaint;

    public FaceScanView(Context context) {
        this(context, null);
    }

    public FaceScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clips all drawing to the view's outline.
        setClipToOutline(true);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setAlpha(255);


        mTickPaint = new Paint();
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(2);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // centerX also serves as the base for the circle radii. Ticks rotate about (height/2,
        // height/2), which is the center only when the view is square.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        mLineLeft = getWidth() / 2 - mLineWidth / 2;
        mLineRight = getWidth() / 2 + mLineWidth / 2;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Example: from 150 the first frame gives 155, so the band spans y 5 to 155.
        mBandBottom += 5;
        canvas.save();
        //创建一个线性渐变矩形，作为paint的着色器
        LinearGradient linearGradient = new LinearGradient(0, mBandBottom - CHANGE_BOUNDS, 0, mBandBottom, new int[]{Color.TRANSPARENT, Color.WHITE}, null, Shader.TileMode.CLAMP);
        mPaint.setColor(Color.WHITE);
        mPaint.setShader(linearGradient);
        mPaint.setAntiAlias(true);

        Rect rect = new Rect(0, mBandBottom - CHANGE_BOUNDS, getWidth(), mBandBottom);

        canvas.clipRect(rect, Region.Op.INTERSECT);
        mPath.reset();
        mPath.addCircle(centerX, centerY, centerX - 20, Path.Direction.CCW);

        // Intersecting the band rect with a circle of radius centerX - 20 keeps the band visible
        // only inside that circle.
        canvas.clipPath(mPath, Region.Op.INTERSECT);
        canvas.drawPath(mPath, mPaint);
        canvas.drawRect(rect, mPaint);
        canvas.restore();
        // The reset happens only after the band has fully left the bottom, so it re-enters from
        // above.
        if (mBandBottom >= getHeight() + CHANGE_BOUNDS) {
            mBandBottom = 0;
        }
        //画线
        for (int i = 0; i <= 360; i++) {
            if (i % 6 == 0) {
                canvas.save();
                canvas.rotate(i, (getHeight() / 2), (getHeight() / 2));
                mPaint.setColor(Color.BLUE);
                int top = 0;
                int end = 5;
                canvas.drawRect(mLineLeft, top, mLineRight, end, mTickPaint);
                canvas.restore();
            }
        }

        //画旋转三角
        for (int i = 0; i < 3; i++) {
            canvas.save();

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            Path path = new Path();
            // The triangle's base is on the top edge and its tip is 10 px down, pointing toward
            // the center. The copies are spaced 120 degrees apart.
            path.moveTo(centerX - trigleWidth / 2, 0);
            path.lineTo(centerX, 10);
            path.lineTo(centerX + trigleWidth / 2, 0);
            path.close();

            canvas.rotate(i * 120 + hasRotate, centerX, centerY);
            canvas.drawPath(path, paint);

            canvas.restore();
            // The update sits inside the loop, so the rotation moves 3 degrees per frame and each
            // triangle in a frame is drawn at a slightly different offset.
            hasRotate += trigleSpeedDegress;
            if (hasRotate >= 120) {
                trigleSpeedDegress = -trigleSpeedDegress;
            } else if (hasRotate <= 0) {
                trigleSpeedDegress = -trigleSpeedDegress;
            }
        }

        //雷达扫描
        for (int i = 0; i < 3; i++) {
            canvas.save();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            // Each arc spans 60 degrees on the view's bounding oval, starting at 30 + i*120 +
            // hasRotate2.
            canvas.drawArc(rectF, i * 120 + 30 + hasRotate2, 60, false, paint);

            canvas.restore();
            // Like the triangles, this moves 3 degrees per frame, first in the negative direction
            // and reversing at -120 and 0.
            hasRotate2 += trigleSpeedDegress2;
            if (hasRotate2 <= -120) {
                trigleSpeedDegress2 = -trigleSpeedDegress2;
            } else if (hasRotate2 >= 0) {
                trigleSpeedDegress2 = -trigleSpeedDegress2;
            }

        }
        Path path = new Path();
        // A black outline of radius centerX - 1 marks the outer edge.
        path.addCircle(centerX, centerY, centerX - 1, Path.Direction.CCW);
        canvas.drawPath(path, circlePaint);

        //重绘界面
        postInvalidateDelayed(40);
        // super.onDraw runs after the overlay has been drawn.
        super.onDraw(canvas);
    }

}
