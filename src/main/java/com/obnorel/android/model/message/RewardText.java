/*
 * Holds only the description text of a reward message.
 */
package com.obnorel.android.model.message;

/**
 * 悬赏消息的内容
 */
public class RewardText {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
