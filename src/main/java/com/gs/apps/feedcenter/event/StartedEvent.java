package com.gs.apps.feedcenter.event;

/**
 * The status is passed in, not fixed to STARTED, so callers must supply it.
 */
public class StartedEvent extends StatusEvent{

	public StartedEvent(EventStatus status){

		super(status);
	}
	
}
