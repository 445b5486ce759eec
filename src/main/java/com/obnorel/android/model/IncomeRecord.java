/*
 * Read-only income entry with an id, a title, an amount held as a double in the field named yuan,
 * and the creation time as text.
 */
package com.obnorel.android.model;

/**
 * 收入记录
 */
public class IncomeRecord {

    private long id;
    private String title;
    private double yuan;
    private String create_time;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getYuan() {
        return yuan;
    }

    public String getCreate_time() {
        return create_time;
    }
}
