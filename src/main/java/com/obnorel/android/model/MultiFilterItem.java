/*
 * Filter option with an int id, a display value and a short value. The value-only constructor
 * leaves id at 0, which the class comment treats as "all".
 */
package com.obnorel.android.model;

/**
 * 筛选项 (分类、颜色、品质、工艺…). id 0 means "all".
 */
public class MultiFilterItem {

    private int id;
    private String value;
    private String value_short;

    public MultiFilterItem() {
    }

    public MultiFilterItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * value_short stays null with every constructor.
     */
    public MultiFilterItem(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getValue_short() {
        return value_short;
    }
}
