/*
 * Seven grid background colours, each wrapping a colour resource id that getColorRes returns; the
 * enum keeps no int value and has no lookup by value.
 */
package com.gs.apps.feedcenter.entity;

import com.gs.apps.feedcenter.R;

public enum GridColor
{
	Color1(R.color.grid_bg_color1),
	Color2(R.color.grid_bg_color2),
	Color3(R.color.grid_bg_color3),
	Color4(R.color.grid_bg_color4),
	Color5(R.color.grid_bg_color5),
	Color6(R.color.grid_bg_color6),
	Color7(R.color.grid_bg_color7);
	
	private int colorRes;
	
	private GridColor(int colorRes)
	{
		this.colorRes = colorRes;
	}

	public int getColorRes() 
	{
		return colorRes;
	}
}
