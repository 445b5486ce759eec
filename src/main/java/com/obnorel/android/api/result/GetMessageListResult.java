/*
 * Holds a list of Message and serves it as an IPagerResult page, and it is loaded exactly when
 * messages is non-null. The emptiness and size checks treat null as 0 items.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.Message;

import java.util.List;

public class GetMessageListResult implements IPagerResult<Message> {

    private List<Message> messages;

    @Override
    public boolean isLoaded() {
        return null != messages;
    }

    @Override
    public boolean isLoadEmpty() {
        return null == messages || messages.size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        return null != messages ? messages.size() : 0;
    }

    @Override
    public List<Message> getLoadItems() {
        // Returns null when messages is unset, unlike the size checks, so callers should check
        // isLoaded before iterating.
        return messages;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * Page size is fixed at 0 regardless of how many messages are held.
     */
    @Override
    public int getPageSize() {
        return 0;
    }
}
