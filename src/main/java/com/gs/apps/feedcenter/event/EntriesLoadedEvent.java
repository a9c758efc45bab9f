/*
 * Only its type tells a subscriber anything, since the status never varies.
 */
package com.gs.apps.feedcenter.event;

/**
 * Carries nothing but the fixed SUCCESS status; no payload fields.
 */
public class EntriesLoadedEvent extends StatusEvent {

    public EntriesLoadedEvent() {
        super(EventStatus.SUCCESS);
    }

}
