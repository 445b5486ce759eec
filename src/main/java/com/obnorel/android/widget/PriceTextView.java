/*
 * Shows a price as styled text: it can put a yen sign in front, shrink that sign and/or the
 * fraction digits by a relative size, and strike the whole string through. Every text change,
 * including the double overload that first formats to two decimals, passes through the setText
 * override, which wraps the text in spans once init has read the XML attributes. Without
 * attributes the fields keep their Java defaults (proportion 0, no sign, no strike, TYPE_PREFIX),
 * so no size span is added.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnorel.android.base.R;

import java.text.DecimalFormat;

public class PriceTextView extends TextView {

    // 比例
    private float proportion;
    // 开启删除线
    private boolean strikeThough;
    // 是否开启符号
    private boolean hasUnit;
    // 缩小类型
    private int smallType;
    // 初始化完成
    private boolean hasInit;

    public static final int TYPE_PREFIX = 0;
    public static final int TYPE_NONE = 1;
    public static final int TYPE_SUFFIX = 2;
    public static final int TYPE_PREFIX_SUFFIX = 3;

    public PriceTextView(Context context) {
        super(context);
        init(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PriceTextView);
            proportion = ta.getFloat(R.styleable.PriceTextView_proportion, 0.6f);
            strikeThough = ta.getBoolean(R.styleable.PriceTextView_strikeThrough, false);
            hasUnit = ta.getBoolean(R.styleable.PriceTextView_hasUnit, true);
            smallType = ta.getInt(R.styleable.PriceTextView_smallType, TYPE_PREFIX);
            ta.recycle();
        }
        // TextView's constructor already calls setText before these fields are set, so the
        // override passes text through unchanged until this flag is true.
        hasInit = true;
        // Reapplies the current text so it goes through the override again and gets the spans that
        // the constructor's earlier call skipped.
        super.setText(getText());
    }

    /**
     * Two decimals are always kept, so 12.5 becomes "12.50" before the spans are added.
     */
    public void setText(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        setText(decimalFormat.format(value));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(hasInit ? buildText(text) : text, type);
    }

    private CharSequence buildText(CharSequence text) {
        SpannableString ssb;
        // Only the TYPE_PREFIX, TYPE_SUFFIX and TYPE_PREFIX_SUFFIX cases add size spans; TYPE_NONE
        // falls through the switch unchanged.
        if (hasUnit) {
            ssb = new SpannableString("¥" + text);
            switch (smallType) {
                case PriceTextView.TYPE_PREFIX_SUFFIX: {
                    ssb.setSpan(new RelativeSizeSpan(proportion), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    int index = text.toString().indexOf(".");
                    // Offsets are shifted by one for the prepended sign: for "12.50" the point is
                    // at 2, so the span runs from 4 to 6 in "¥12.50", shrinking "50"; with no
                    // point the index is -1 and every digit is shrunk.
                    ssb.setSpan(new RelativeSizeSpan(proportion), index + 2, text.toString().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
                case PriceTextView.TYPE_PREFIX:
                    ssb.setSpan(new RelativeSizeSpan(proportion), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case PriceTextView.TYPE_SUFFIX:
                    int index = text.toString().indexOf(".");
                    ssb.setSpan(new RelativeSizeSpan(proportion), index + 2, text.toString().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
            }
        } else {
            // Without the sign only TYPE_SUFFIX shrinks anything; TYPE_PREFIX_SUFFIX gives plain
            // text here.
            ssb = new SpannableString(text + "");
            if (smallType == PriceTextView.TYPE_SUFFIX) {
                int index = text.toString().indexOf(".");
                // Same fraction span without the one-character shift: "12.50" gets 3 to 5.
                ssb.setSpan(new RelativeSizeSpan(proportion), index + 1, text.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (strikeThough) {
            // The strike covers the sign too when it is present.
            ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
