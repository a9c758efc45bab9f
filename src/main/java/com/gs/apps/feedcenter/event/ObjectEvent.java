package com.gs.apps.feedcenter.event;

import com.gs.apps.feedcenter.entity.ViewMode;

/**
 * Carries a ViewMode with the given status; null is stored as is.
 */
public class ObjectEvent extends StatusEvent {

	public ViewMode viewMode;

	public ObjectEvent(EventStatus status, ViewMode viewMode) {
		super(status);
		this.viewMode = viewMode;
	}

}
