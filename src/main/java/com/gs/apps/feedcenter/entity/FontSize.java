/*
 * Three font sizes, each with a stored int value and a string resource for its label.
 */
package com.gs.apps.feedcenter.entity;

import android.content.Context;

import com.gs.apps.feedcenter.R;

public enum FontSize
{
	Small(0, R.string.font_size_small),
	Medium(1, R.string.font_size_medium),
	Large(2, R.string.font_size_large);
	
	private int value;
	private int labelRes;
	
	private FontSize(int value, int labelRes)
	{
		this.value = value;
		this.labelRes = labelRes;
	}

	public int getValue() 
	{
		return value;
	}
	
	/**
	 * Labels are resolved in declaration order, so index 0 is Small, 1 is Medium and 2 is Large,
	 * which matches their values.
	 */
	public static String[] getLabels(Context context)
	{
		String[] ret = new String[values().length];
		int i =0;
		
		for(FontSize fs : values()) 
		{
			ret[i++] = context.getResources().getString(fs.labelRes);
		}
		
		return ret;
	}
	
	/**
	 * Returns null for any value other than 0, 1 or 2.
	 */
	public static FontSize fromValue(int value)
	{
		for(FontSize fs : values()) 
		{
			if(fs.value == value)
				return fs;
		}
		
		return null;
	}
}
