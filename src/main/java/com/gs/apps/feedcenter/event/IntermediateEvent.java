package com.gs.apps.feedcenter.event;

/**
 * The status is passed in, not fixed to INTERMEDIATE, so callers must supply it.
 */
public class IntermediateEvent extends StatusEvent{

	public IntermediateEvent(EventStatus status){

		super(status);
	}
	
}
