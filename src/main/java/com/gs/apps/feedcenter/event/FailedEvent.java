package com.gs.apps.feedcenter.event;

/**
 * The status is passed in, not fixed to FAILED, so callers must supply it.
 */
public class FailedEvent extends StatusEvent{

	public FailedEvent(EventStatus status){

		super(status);
	}
	
}
