/*
 * Image view whose height is derived from its width by the ri_ratio attribute, which defaults to 1
 * (square).
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obnorel.android.base.R;

public class RatioImageView extends AppCompatImageView {

    private float mRatio;

    public RatioImageView(Context context) {
        this(context,null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RatioImageView);
        mRatio = typedArray.getFloat(R.styleable.RatioImageView_ri_ratio,1f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers is replaced by an exact height: a width of 400 with
        // ratio 0.75 gives 300, with the fraction truncated by the int cast.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio), MeasureSpec.EXACTLY));
    }
}
