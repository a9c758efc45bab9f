/*
 * Counterpart of WifiStateEvent for the mobile connection, with the same fixed status and boolean
 * value.
 */
package com.gs.apps.feedcenter.event;

/**
 * Always built with SUCCESS; whether mobile data is connected travels in value.
 */
public class MobileStateEvent extends StatusEvent{

	public boolean value;	
	
	public MobileStateEvent(boolean value) {
		super(EventStatus.SUCCESS);
		this.value = value;
	}

}
