/*
 * Pairs a status with a ViewMode in the public viewMode field; the constructor stores both without
 * checks.
 */
package com.gs.apps.feedcenter.event;

import com.gs.apps.feedcenter.entity.ViewMode;

/**
 * Carries a ViewMode with the given status; null is stored as is.
 */
public class ViewModeEvent extends StatusEvent {

	public ViewMode viewMode;

	public ViewModeEvent(EventStatus status, ViewMode viewMode) {
		super(status);
		this.viewMode = viewMode;
	}

}
