/*
 * Abstract base for events; holds the status passed to its constructor in a public, mutable field.
 */
package com.gs.apps.feedcenter.event;

public abstract class StatusEvent {

	public EventStatus status;
	
	public StatusEvent(EventStatus status){
		this.status = status;
	}
	
}
