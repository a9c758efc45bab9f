package com.gs.apps.feedcenter.event;

import com.gs.apps.feedcenter.entity.FontSize;

/**
 * Carries a FontSize with the given status; null is stored as is.
 */
public class EntityEvent extends StatusEvent {
	
	public FontSize entity;
	
	public EntityEvent(EventStatus status, FontSize entity) {
		super(status);
		this.entity = entity;
		
	}

}
