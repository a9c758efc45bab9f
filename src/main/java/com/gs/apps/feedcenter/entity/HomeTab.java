/*
 * Two home tabs, All and Favorite, each pairing a title string resource with a theme attribute
 * that refers to its icon.
 */
package com.gs.apps.feedcenter.entity;

import com.gs.apps.feedcenter.R;

public enum HomeTab
{
	All(R.string.home_all, R.attr.drawable_ic_action_collection),
	Favorite(R.string.home_favorite, R.attr.drawable_icon_favorite);
	
	int titleRes;
	int iconAttr;
	
	private HomeTab(int titleRes, int iconAttr)
	{
		this.titleRes = titleRes;
		this.iconAttr = iconAttr;
	}

	public int getIconAttr() 
	{
		return iconAttr;
	}
	
	public int getTitleRes() 
	{
		return titleRes;
	}
}
