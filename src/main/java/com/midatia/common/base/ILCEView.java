/*
 * Contract for showing loading, error, empty and hidden states, each with an overload that targets
 * a given view.
 */
package com.midatia.common.base;

import android.view.View;

public interface ILCEView {
    void showLoading();
    void showLoading(View view);
    void showError(String errorMessage, int errorCode);
    void showError(View view, String errorMessage, int errorCode);
    void showEmpty(String message);
    void showEmpty(View view, String message);
    void hide();
    void hide(View view);
    boolean isLoading();
}
