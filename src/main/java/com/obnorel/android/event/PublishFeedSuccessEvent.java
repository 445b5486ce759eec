/*
 * Carries a PublishEntity in the final field pe for EventBus subscribers.
 */
package com.obnorel.android.event;

import com.obnorel.android.model.PublishEntity;

public class PublishFeedSuccessEvent {
    public final PublishEntity pe;

    public PublishFeedSuccessEvent(PublishEntity pe) {
        this.pe = pe;
    }
}
