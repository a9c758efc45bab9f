/*
 * Five reader modes with int values 0 to 4; Feed stores its mode as one of these ints.
 */
package com.gs.apps.feedcenter.entity;

public enum ReaderMode
{
	Default(0),
	Google(1),
	GoogleNoImage(2),
	Instapaper(3),
	Readability(4);
	
	private int value;
	
	private ReaderMode(int value)
	{
		this.value = value;
	}

	public int getValue() 
	{
		return value;
	}
	
	/**
	 * Returns null for any other number, including the -1 that Feed writes when it has no mode.
	 */
	public static ReaderMode fromValue(int value)
	{
		ReaderMode[] enums = ReaderMode.values();
		
		for(ReaderMode readerMode : enums)
		{
			if(readerMode.value == value)
				return readerMode;
		}
		
		return null;
	}
}
