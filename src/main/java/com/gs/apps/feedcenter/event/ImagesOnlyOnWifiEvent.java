/*
 * A StatusEvent whose public value field is set in the constructor but stays writable afterwards.
 */
package com.gs.apps.feedcenter.event;

/**
 * Always built with SUCCESS; whether list images load on Wi-Fi only travels in value.
 */
public class ImagesOnlyOnWifiEvent extends StatusEvent{
	
	public boolean value;

	public ImagesOnlyOnWifiEvent(boolean value) {
		super(EventStatus.SUCCESS);
		this.value = value;
	}
	
}
