/*
 * Declares the call that rejects one answer to a reward with a reason.
 */
package com.obnorel.android.mvp.reward;

import com.obnorel.android.base.mvp.MBasePresenter;

/**
 * 拒绝应答
 */

public interface RefuseAnswerPresenter extends MBasePresenter<RefuseAnswerView> {
    void requestRejectAnswer(int rewardId, int id, String reason);
}
