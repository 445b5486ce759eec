/*
 * A home-page entry with an image, a text, a link and four integer codes. It is read only through
 * getters.
 */
package com.obnorel.android.model.index;

/**
 * 首页入口
 */
public class Entry {

    /**
     * No setter exists for any field, and no constructor sets them.
     */
    private String img;
    private String text;
    private String url;
    /**
     * category, stage, tech and inventoryType are plain ints; each reads 0 until something assigns
     * it.
     */
    private int category;
    private int stage;
    private int tech;
    private int inventoryType;

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public int getCategory() {
        return category;
    }

    public int getStage() {
        return stage;
    }

    public int getTech() {
        return tech;
    }

    public int getInventoryType() {
        return inventoryType;
    }
}
