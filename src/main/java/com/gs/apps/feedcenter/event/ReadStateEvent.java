package com.gs.apps.feedcenter.event;

/**
 * Always built with SUCCESS; the read state itself travels in value.
 */
public class ReadStateEvent extends StatusEvent{
	
	public boolean value;

	public ReadStateEvent(boolean value) {
		super(EventStatus.SUCCESS);
		this.value = value;
	}
	
}
