/*
 * Holds a value string that Bar compares against labels to decide which labels to draw.
 */
package com.obnorel.android.widget.rangebar;

public class Tag {
    public String mValue;
}
