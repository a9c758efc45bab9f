/*
 * StatusEvent subtype; MarkAllReadTask posts it with SUCCESS after marking entries.
 */
package com.gs.apps.feedcenter.event;

/**
 * The status is passed in, so callers must supply it.
 */
public class FeedSyncEvent extends StatusEvent{

	public FeedSyncEvent(EventStatus status){

		super(status);
	}
	
}
