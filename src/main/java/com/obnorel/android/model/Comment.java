/*
 * Holds one comment on a feed. It has an id, the text, the author both as a User and as a plain
 * name, the name of the member replied to, and a preformatted time string.
 */
package com.obnorel.android.model;

/**
 * 动态评论
 */
public class Comment {

    private long id;
    private String content;
    /**
     * creator and creator_name are separate fields, so setting one does not change the other.
     */
    private User creator;
    private String creator_name;
    private String to_member_name;
    /**
     * Kept as display text with no date parsing. Feed's ctime_frd works the same way.
     */
    private String ctime_frd;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getTo_member_name() {
        return to_member_name;
    }

    public void setTo_member_name(String to_member_name) {
        this.to_member_name = to_member_name;
    }

    public String getCtime_frd() {
        return ctime_frd;
    }

    public void setCtime_frd(String ctime_frd) {
        this.ctime_frd = ctime_frd;
    }
}
