/*
 * Lets the reject presenter confirm a rejected answer to the screen.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.base.mvp.MBaseView;

/**
 * 拒绝应答
 */

public interface RefuseAnswerView extends MBaseView {
    void executeOnRejectSuccess();
}
