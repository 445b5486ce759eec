/*
 * Draws a vertical strip of index letters, "#" then A to Z, and turns a finger sliding along it
 * into letter selections. dispatchTouchEvent maps the touch Y to a row. Each time the row changes,
 * it stores the row in choose and repaints so that onDraw highlights it. It also calls
 * performItemClicked, which tells the listener and shows a large centered popup of the letter.
 * Lifting or cancelling the touch clears the highlight and pressed background and schedules the
 * popup's dismissal 300 ms later on the handler.
 */
package com.obnorel.android.widget.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnorel.android.R;

public class BladeView extends View {

    /**
     * Row order matters: index 0 is "#" and index n for n of 1 or more is the nth letter of the
     * alphabet, which showPopup relies on when it rebuilds the letter from the index.
     */
    String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Index of the highlighted row, or -1 when no touch is in progress.
     */
    int choose = -1;
    Paint paint = new Paint();

    /**
     * True while a finger is down; onDraw then fills the whole view with the pressed color before
     * drawing the letters.
     */
    boolean showBkg = false;

    private int pressBgColor;
    private int letterColor;
    private int letterChooseColor;
    private TextView mPopupText;
    /**
     * Anchor used when showing the popup; when null, the root view is used instead.
     */
    private View showView;

    public BladeView(Context context) {
        super(context);
        init(context);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        pressBgColor = context.getResources().getColor(R.color.list_item_background_pressed);
        letterColor = context.getResources().getColor(R.color.text_dark);
        letterChooseColor = context.getResources().getColor(R.color.main_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(pressBgColor);
        }

        int height = getHeight();
        int width = getWidth();
        // Integer division, so leftover pixels stay unused below the last row; e.g. 550 px tall
        // gives 27 rows of 20 px with 10 px left at the bottom.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(letterColor);
            // Set again on every pass because paint.reset() at the end of the previous pass clears
            // color, text size and anti-aliasing.
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.bladeview_fontsize));
            paint.setAntiAlias(true);

            if (i == choose) {
                paint.setColor(letterChooseColor);
            }

            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, so with 20 px rows, row 0 is drawn at y =
            // 20 and row 1 at y = 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Y as a fraction of the height, scaled to a row: with height 540 and y 100, 100 / 540 *
        // 27 = 5.0, row 5, "E". The cast truncates toward zero, so a touch just above the top
        // still gives row 0, while one at or below the bottom gives 27 or more and fails the range
        // check.
        final float period = y / getHeight();
        final int newChoose = (int) (period * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // Only a change of row fires the listener, so holding still on one letter reports
                // it once; choose is reset to -1 on release, so the next press on the same letter
                // fires again.
                if (oldChoose != newChoose && newChoose >= 0 && newChoose < letters.length) {
                    performItemClicked(newChoose);
                    choose = newChoose;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldChoose != newChoose && newChoose >= 0 && newChoose < letters.length) {
                    performItemClicked(newChoose);
                    choose = newChoose;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The popup is not closed at once; dismissPopup only posts the close with a delay.
                showBkg = false;
                choose = -1;
                dismissPopup();
                invalidate();
                break;
        }
        // Every event is consumed and super is not called, so onTouchEvent below is not reached
        // through this dispatch.
        return true;
    }

    /**
     * Creates the popup and its TextView once, on first use, and reuses them afterwards; later
     * calls only change the text and show the popup if it is hidden.
     */
    private void showPopup(int item) {
        if (this.mPopupWindow == null) {
            handler.removeCallbacks(dismissRunnable);
            mPopupText = new TextView(getContext());
            mPopupText.setBackgroundResource(R.drawable.index_toast_bg);
            mPopupText.setTextColor(Color.WHITE);
            mPopupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30F);
            mPopupText.setGravity(Gravity.CENTER);

            int length = getResources().getDimensionPixelSize(R.dimen.bladeview_popup_height);
            this.mPopupWindow = new PopupWindow(mPopupText, length, length);
        }

        // Rebuilds the letter from the index: 0 gives "#", otherwise the ASCII code 0x40 plus the
        // index, so 1 gives 'A' (0x41) and 3 gives 'C'.
        String text = item == 0 ? "#" : Character.toString((char) (item + 0x40));
        mPopupText.setText(text);

        if (this.mPopupWindow.isShowing()) {
            // A popup already on screen is refreshed with update() only on API levels below N.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                this.mPopupWindow.update();
            }
        } else {
            this.mPopupWindow.showAtLocation(this.showView != null ? this.showView : this.getRootView(), Gravity
                    .CENTER, 0, 0);
        }

    }

    private void dismissPopup() {
        // Dismissal runs on the handler 300 ms later, so the last letter stays visible briefly
        // after release.
        handler.postDelayed(dismissRunnable, 300);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOwnerView(View owner) {
        this.showView = owner;
    }

    private PopupWindow mPopupWindow;

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    /**
     * Created with the view, so it posts to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The popup appears only when a listener is registered; with none, touches still move the
     * highlight but show nothing.
     */
    private void performItemClicked(int item) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(letters[item]);
            showPopup(item);
        }
    }
}
