package com.gs.apps.feedcenter.event;

/**
 * Carries nothing but the fixed SUCCESS status; no payload fields.
 */
public class SuccessEvent extends StatusEvent {

    public SuccessEvent() {
        super(EventStatus.SUCCESS);
    }

}
