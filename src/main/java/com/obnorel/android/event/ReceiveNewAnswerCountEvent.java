/*
 * Carries a new-answer count and an ask ID; ConsultListFragment posts it from
 * executeOnLoadNewAnswer and reads both in onReceiveNewCount.
 */
package com.obnorel.android.event;

/**
 * @Description: ConsultListFragment#executeOnLoadNewAnswer 收到新的问价回复个数
 */
public class ReceiveNewAnswerCountEvent {
    private int count;
    private String askId;

    public ReceiveNewAnswerCountEvent(int count, String askId) {
        this.count = count;
        this.askId = askId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAskId() {
        return askId;
    }

    public void setAskId(String askId) {
        this.askId = askId;
    }
}
