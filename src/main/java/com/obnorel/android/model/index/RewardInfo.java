/*
 * Holds the reward section's banner together with its list of rewards. Both are read-only.
 */
package com.obnorel.android.model.index;

import com.obnorel.android.model.Reward;

import java.util.List;

/**
 * 首页悬赏区
 */
public class RewardInfo {

    private RewardBanner banner;
    /**
     * May be null when nothing has filled it.
     */
    private List<Reward> rewards;

    public RewardBanner getBanner() {
        return banner;
    }

    public List<Reward> getRewards() {
        return rewards;
    }
}
