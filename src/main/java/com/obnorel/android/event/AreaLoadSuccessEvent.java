/*
 * Carries the loaded area list to EventBus subscribers in the public, final data field.
 */
package com.obnorel.android.event;

import com.obnorel.android.model.Area;

import java.util.ArrayList;

/**
 * @Description: 地区结构加载完成触发
 */
public class AreaLoadSuccessEvent {
    public final ArrayList<Area> data;

    public AreaLoadSuccessEvent(ArrayList<Area> data){
        this.data = data;
    }
}
