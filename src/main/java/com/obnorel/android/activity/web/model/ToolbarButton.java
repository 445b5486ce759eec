package com.obnorel.android.activity.web.model;

/**
 * A toolbar button the web page asked for, read from JSON.
 */
public class ToolbarButton {

    /**
     * Set from JSON by field name; null when the page omits a key.
     */
    private String fun;
    private String img;
    private String title;

    public String getFun() {
        return fun;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
