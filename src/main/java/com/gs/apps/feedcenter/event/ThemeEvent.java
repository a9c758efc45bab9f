/*
 * Pairs a status with a Theme in the public model field, which subscribers read directly.
 */
package com.gs.apps.feedcenter.event;

import com.gs.apps.feedcenter.entity.Theme;

/**
 * Carries a Theme with the given status; null is stored as is.
 */
public class ThemeEvent extends StatusEvent {

	public Theme model;

	public ThemeEvent(EventStatus status, Theme model) {
		super(status);
		this.model = model;
	}

}
