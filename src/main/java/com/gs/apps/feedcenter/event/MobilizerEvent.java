/*
 * Bundles an Entry, its Feed and a ReaderMode (held in the field named data) under one status. All
 * three are public, mutable fields that only the constructor sets.
 */
package com.gs.apps.feedcenter.event;

import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.ReaderMode;

/**
 * Pairs an entry with its feed and reader mode under one status; none of them is checked, so any
 * may be null.
 */
public class MobilizerEvent extends StatusEvent {

    public Entry entry;
    public Feed feed;
    public ReaderMode data;

    public MobilizerEvent(EventStatus status, Entry entry, Feed feed, ReaderMode data) {
        super(status);
        this.entry = entry;
        this.feed = feed;
        this.data = data;
    }

}
