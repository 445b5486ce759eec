/*
 * Posts any event object to the default EventBus, which hands it to the subscribers registered for
 * that event type.
 */
package com.obnorel.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: EventBus基础事件门户<br/>
 *
 */
public class EventHelper {

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
