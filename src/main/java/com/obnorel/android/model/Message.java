package com.obnorel.android.model;

/**
 * 消息. content is the JSON text of a PushContent.
 */
public class Message {

    private long id;
    private String content;
    private String create_time;
    /**
     * Has no setter, so a Message keeps the read state it arrived with.
     */
    private boolean is_read;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public boolean isIs_read() {
        return is_read;
    }
}
