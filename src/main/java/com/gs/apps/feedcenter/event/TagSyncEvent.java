/*
 * SyncTagsService posts it with STARTED, INTERMEDIATE, SUCCESS or FAILED while a tag sync runs.
 */
package com.gs.apps.feedcenter.event;

/**
 * The status is passed in, so callers must supply it.
 */
public class TagSyncEvent extends StatusEvent{

	public TagSyncEvent(EventStatus status){

		super(status);
	}
	
}
