/*
 * Overlay that shows a loading panel, an error message or an empty message over a content view,
 * the last two with an optional action button. It inflates one layout holding a loading panel and
 * an error panel. It passes the switch between those panels and the content view to
 * LCEViewAnimator. Callers register listeners, labels and icons with the setters first, and the
 * show methods read them at call time to choose the message, icon and button. The view starts
 * gone, and the show methods make it visible.
 */
package com.obnorel.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnorel.android.base.R;
import com.midatia.common.base.ILCEView;
import com.midatia.common.kit.utils.TDevice;

/**
 * 加载状态区
 */
public class LCEView extends FrameLayout implements ILCEView {

    /**
     * The empty state reuses errorView, changing only its icon, message and description.
     */
    View loadingView;
    View errorView;
    ProgressBar mProgressBar;
    TextView mTvMessage;
    TextView mRefreshButton;

    /**
     * Button labels; when the error or empty label is null or empty, the refresh string is shown
     * instead.
     */
    private String mErrorCodeAction;
    private String mErrorAction;
    private String mEmptyAction;

    private OnActionClickListener mErrorActionListener;
    private OnActionClickListener mEmptyActionListener;

    /**
     * These four fields are set together by setOnErrorCodeListener. mErrorCode defaults to 0, but
     * a code of 0 only matches once a listener and a non-empty action label have been set.
     */
    private OnErrorCodeActionClickListener mErrorCodeActionListener;
    private String mErrorCodeMessage;
    private int mErrorCode;

    /**
     * Drawable resource ids; 0 hides the icon.
     */
    private int errorIcon;
    private int emptyIcon;

    ImageView mIvErrorIcon;
    TextView mTvDesc;

    public LCEView(Context context) {
        super(context);
        init(context);
    }

    public LCEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LCEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LCEView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a parent and then attached with addView, so its root sits
        // inside this FrameLayout.
        View view = View.inflate(context, R.layout.view_lce, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        errorView = view.findViewById(R.id.error_view);
        loadingView = view.findViewById(R.id.loading_view);
        mRefreshButton = (TextView) view.findViewById(R.id.tv_refresh);
        mIvErrorIcon = (ImageView) view.findViewById(R.id.iv_error_icon);
        mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
        addView(view);

        // Hide initially
        setVisibility(View.GONE);
    }

    @Override
    public void showError(String message, final int errorCode) {
        showError(null, message, errorCode);
    }

    @Override
    public void showError(View contentView, String message, final int errorCode) {
        // Message priority: an empty message becomes the server-error tip, and a lost connection
        // replaces it with the no-internet tip. A matching error code, with a listener and a label
        // set, replaces both with its custom message, if that message is non-empty.
        if (TextUtils.isEmpty(message)) {
            message = getResources().getString(R.string.tip_server_error);
        }
        if (!TDevice.hasInternet()) {
            message = getResources().getString(R.string.tip_no_internet);
        }

        if (errorCode == mErrorCode && mErrorCodeActionListener != null && !TextUtils.isEmpty(mErrorCodeAction)) {
            if (!TextUtils.isEmpty(mErrorCodeMessage)) {
                message = mErrorCodeMessage;
            }
        }
        mTvMessage.setText(message);
        setVisibility(View.VISIBLE);
        LCEViewAnimator.showErrorView(loadingView, contentView, errorView);
        // Made visible here, but the branch below decides the final visibility and click handler.
        mRefreshButton.setVisibility(View.VISIBLE);

        if (errorIcon != 0) {
            mIvErrorIcon.setImageResource(errorIcon);
            mIvErrorIcon.setVisibility(View.VISIBLE);
        } else {
            mIvErrorIcon.setVisibility(View.GONE);
        }

        // Example: after setOnErrorCodeListener(5, msg, label, l), a call showError(view, text, 5)
        // shows label on the button, and a click calls l.onClickErrorByCode(5). Any other code
        // falls back to the generic error action, or hides the button if no error listener is set.
        if (errorCode == mErrorCode && mErrorCodeActionListener != null && !TextUtils.isEmpty(mErrorCodeAction)) {
            mRefreshButton.setVisibility(View.VISIBLE);
            mRefreshButton.setText(mErrorCodeAction);
            mRefreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener replaced or cleared by a
                    // later setter call is the one used.
                    if (mErrorCodeActionListener != null) {
                        mErrorCodeActionListener.onClickErrorByCode(errorCode);
                    }
                }
            });
        } else if (mErrorActionListener != null) {
            mRefreshButton.setVisibility(View.VISIBLE);
            mRefreshButton.setText(TextUtils.isEmpty(mErrorAction) ? getResources().getString(R.string.refresh) : mErrorAction);
            mRefreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mErrorActionListener != null) {
                        mErrorActionListener.onClickLECRefresh();
                    }
                }
            });
        } else {
            mRefreshButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty(String message) {
        showEmpty(null, message);
    }

    @Override
    public void showEmpty(View contentView, String message) {
        showEmpty(contentView, message, null);
    }

    /**
     * Unlike showError, the message is shown exactly as given, with no fallback text. Only this
     * method sets or hides the description line.
     */
    public void showEmpty(View contentView, String message, String desc) {
        mTvMessage.setText(message);
        setVisibility(View.VISIBLE);
        LCEViewAnimator.showErrorView(loadingView, contentView, errorView);
        // Hidden first; it becomes visible only if an empty-action listener is registered.
        mRefreshButton.setVisibility(View.GONE);
        if (emptyIcon != 0) {
            mIvErrorIcon.setImageResource(emptyIcon);
            mIvErrorIcon.setVisibility(View.VISIBLE);
        } else {
            mIvErrorIcon.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(desc)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setText(desc);
            mTvDesc.setVisibility(View.VISIBLE);
        }

        if (mEmptyActionListener != null) {
            mRefreshButton.setVisibility(View.VISIBLE);
            mRefreshButton.setText(TextUtils.isEmpty(mEmptyAction) ? getResources().getString(R.string.refresh) : mEmptyAction);
            mRefreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEmptyActionListener != null) {
                        mEmptyActionListener.onClickLECRefresh();
                    }
                }
            });
        } else {
            mRefreshButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(View contentView) {
        // The button is hidden so no error or empty action is offered while loading.
        setVisibility(View.VISIBLE);
        LCEViewAnimator.showLoading(loadingView, contentView, errorView);
        mRefreshButton.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        hide(null);
    }

    @Override
    public void hide(View contentView) {
        // Passes this view so the animator can also hide the overlay; visibility is not changed
        // here.
        LCEViewAnimator.showContent(this, loadingView, contentView, errorView);
    }

    @Override
    public boolean isLoading() {
        // Reflects only the loading panel's visibility, not whether the overlay itself is shown.
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes effect on the next showError call, not on an error state already on screen.
     */
    public void setOnActionClickListener(String actionName, OnActionClickListener listener) {
        mErrorActionListener = listener;
        mErrorAction = actionName;
    }

    public void setOnEmptyActionClickListener(String actionName, OnActionClickListener listener) {
        mEmptyActionListener = listener;
        mEmptyAction = actionName;
    }

    public void setOnErrorCodeListener(int errCode, String errMessage, String actionName,
                                       OnErrorCodeActionClickListener listener) {
        mErrorCode = errCode;
        mErrorCodeMessage = errMessage;
        mErrorCodeAction = actionName;
        mErrorCodeActionListener = listener;
    }

    /**
     * The same background goes to both panels, so the loading and error states match.
     */
    public void setLoadingBackground(int res) {
        loadingView.setBackgroundResource(res);
        errorView.setBackgroundResource(res);
    }

    public void setErrorTextColor(int res) {
        // res is a color resource id, resolved to a color value here.
        mTvMessage.setTextColor(getResources().getColor(res));
    }

    public void setErrorIcon(int errorIcon) {
        this.errorIcon = errorIcon;
    }

    public void setEmptyIcon(int emptyIcon) {
        this.emptyIcon = emptyIcon;
    }

    public interface OnActionClickListener {
        void onClickLECRefresh();
    }

    public interface OnErrorCodeActionClickListener {
        void onClickErrorByCode(int errorCode);
    }
}
