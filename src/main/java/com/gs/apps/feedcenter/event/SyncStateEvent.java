package com.gs.apps.feedcenter.event;

/**
 * Always built with SUCCESS; the sync state itself travels in value.
 */
public class SyncStateEvent extends StatusEvent{

	public boolean value;	
	
	public SyncStateEvent(boolean value) {
		super(EventStatus.SUCCESS);
		this.value = value;
	}

}
