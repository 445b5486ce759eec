/*
 * Lets the answer presenter report a successful save to the screen.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.base.mvp.MBaseView;

/**
 * 回答赏帮
 */

public interface AnswerRewardView extends MBaseView {
    void executeSaveSuccess();
}
