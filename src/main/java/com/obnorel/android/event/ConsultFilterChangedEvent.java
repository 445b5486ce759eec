/*
 * Carries a single int filter value, fixed at construction because the class has no setter.
 */
package com.obnorel.android.event;

/**
 * @Description: 询价筛选条件变化
 */
public class ConsultFilterChangedEvent {

    private int value;

    public ConsultFilterChangedEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
