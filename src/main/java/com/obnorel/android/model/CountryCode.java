/*
 * Read-only entry of a calling code with its English name and two sort values, a string key and an
 * int order.
 */
package com.obnorel.android.model;

/**
 * 国家/地区区号, read from a bundled JSON list.
 */
public class CountryCode {

    private String code;
    private String name_en;
    private String sortKey;
    private int sort;

    public String getCode() {
        return code;
    }

    public String getName_en() {
        return name_en;
    }

    public String getSortKey() {
        return sortKey;
    }

    public int getSort() {
        return sort;
    }
}
