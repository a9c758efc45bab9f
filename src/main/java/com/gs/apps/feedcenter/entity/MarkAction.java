/*
 * Two marking actions, each with a fixed int value that getValue returns.
 */
package com.gs.apps.feedcenter.entity;

public enum MarkAction
{
	MarkAllAboveAsRead(0),
	MarkAsRead(1);
	
	private int value;
	
	private MarkAction(int value)
	{
		this.value = value;
	}

	public int getValue() 
	{
		return value;
	}
}
