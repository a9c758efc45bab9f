/*
 * Light and dark themes, each carrying a stored int value, a label string resource, a main style
 * resource and an overlay style resource.
 */
package com.gs.apps.feedcenter.entity;

import android.content.Context;

import com.gs.apps.feedcenter.R;

public enum Theme
{
	Light(0, R.string.theme_light, R.style.FC_Theme_Light, R.style.FC_Theme_Light_OverLay),
	Dark(1, R.string.theme_dark, R.style.FC_Theme_Dark, R.style.FC_Theme_Dark_OverLay);
	
	private int value;
	private int labelRes;
	private int themeRes;
	private int overlayRes;
	
	private Theme(int value, int labelRes, int themeRes, int overlayRes)
	{
		this.value = value;
		this.labelRes = labelRes;
		this.themeRes = themeRes;
		this.overlayRes = overlayRes;
	}

	public int getValue() 
	{
		return value;
	}
	
	/**
	 * Labels come out in declaration order, so index 0 is Light and index 1 is Dark, which matches
	 * their values.
	 */
	public static String[] getLabels(Context context)
	{
		String[] ret = new String[values().length];
		int i =0;
		
		for(Theme fs : values()) 
		{
			ret[i++] = context.getResources().getString(fs.labelRes);
		}
		
		return ret;
	}
	
	/**
	 * Returns null for any value other than 0 or 1.
	 */
	public static Theme fromValue(int value)
	{
		for(Theme fs : values()) 
		{
			if(fs.value == value)
				return fs;
		}
		
		return null;
	}

	public int getThemeRes()
	{
		return themeRes;
	}
	
	public int getOverlayRes() 
	{
		return overlayRes;
	}
}
