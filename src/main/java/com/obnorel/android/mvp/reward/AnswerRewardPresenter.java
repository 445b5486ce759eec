/*
 * Declares the presenter contract for submitting an answer to a reward, bound to AnswerRewardView.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.base.mvp.MBasePresenter;
import com.obnorel.android.model.PublishRewardAnswer;

/**
 * 回答赏帮
 */

public interface AnswerRewardPresenter extends MBasePresenter<AnswerRewardView> {
    void answerReward(PublishRewardAnswer answer);
}
