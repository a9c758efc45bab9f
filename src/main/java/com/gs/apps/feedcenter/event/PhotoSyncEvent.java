/*
 * StatusEvent subtype that adds no fields; only its type and status tell subscribers anything.
 */
package com.gs.apps.feedcenter.event;

/**
 * The status is passed in, so callers must supply it.
 */
public class PhotoSyncEvent extends StatusEvent{

	public PhotoSyncEvent(EventStatus status){

		super(status);
	}
	
}
