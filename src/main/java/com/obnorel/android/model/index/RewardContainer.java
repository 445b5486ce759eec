/*
 * Wraps one RewardInfo, null until setInfo runs, as an index item that always reports TYPE_REWARD.
 */
package com.obnorel.android.model.index;

public class RewardContainer implements IndexItem {

    private RewardInfo info;

    public RewardInfo getInfo() {
        return info;
    }

    public void setInfo(RewardInfo info) {
        this.info = info;
    }

    @Override
    public int getMainIndexType() {
        return IndexItem.TYPE_REWARD;
    }
}
