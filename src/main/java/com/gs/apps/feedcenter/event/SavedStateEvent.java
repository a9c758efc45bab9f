package com.gs.apps.feedcenter.event;

/**
 * Always built with SUCCESS; the saved state itself travels in value.
 */
public class SavedStateEvent extends StatusEvent{
	
	public boolean value;

	public SavedStateEvent(boolean value) {
		super(EventStatus.SUCCESS);
		this.value = value;
	}
	
}
