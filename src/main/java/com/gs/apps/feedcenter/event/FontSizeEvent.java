/*
 * Pairs a status with a FontSize in the public entity field, which subscribers read directly and
 * can overwrite.
 */
package com.gs.apps.feedcenter.event;

import com.gs.apps.feedcenter.entity.FontSize;

/**
 * Carries a FontSize with the given status; null is stored as is.
 */
public class FontSizeEvent extends StatusEvent {
	
	public FontSize entity;
	
	public FontSizeEvent(EventStatus status, FontSize entity) {
		super(status);
		this.entity = entity;
		
	}

}
