package com.obnorel.android.widget;

import android.view.View;

/**
 * Switches between the loading, error and content parts of a load-content-error area. The content
 * view may be null when the area has no content view of its own.
 */
public class LCEViewAnimator {

    private static final long FADE_DURATION = 200;

    /**
     * Shows the loading part at once and hides the content and error parts.
     */
    public static void showLoading(View loadingView, View contentView, View errorView) {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.GONE);
        // Resets alpha in case a fade on this view was left part-way.
        loadingView.setAlpha(1f);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading and content parts and fades the error part in.
     */
    public static void showErrorView(View loadingView, View contentView, View errorView) {
        loadingView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        fadeIn(errorView);
    }

    /**
     * Hides the whole area (container) with its loading and error parts and fades the content in
     * when it was not shown yet.
     */
    public static void showContent(View container, View loadingView, View contentView, View errorView) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // The container holds the loading and error parts, so it is hidden too. A content view
        // already shown is not faded again.
        container.setVisibility(View.GONE);
        if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
            fadeIn(contentView);
        }
    }

    private static void fadeIn(View view) {
        // A view that is already fully shown is left as it is, so repeated calls do not flicker.
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        // Stops a running fade before alpha is reset to 0.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }
}
