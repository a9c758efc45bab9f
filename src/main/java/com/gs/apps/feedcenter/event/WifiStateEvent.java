/*
 * Mirror of MobileStateEvent for Wi-Fi: a fixed SUCCESS status and a public boolean value.
 */
package com.gs.apps.feedcenter.event;

/**
 * Always built with SUCCESS; whether Wi-Fi is connected travels in value.
 */
public class WifiStateEvent extends StatusEvent{
	
	public boolean value;

	public WifiStateEvent(boolean value) {
		super(EventStatus.SUCCESS);
		this.value = value;
	}
	
}
