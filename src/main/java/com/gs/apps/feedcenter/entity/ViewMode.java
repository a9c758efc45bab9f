/*
 * List and grid view modes. Each bundles a stored int value, an integer resource for the column
 * count, dimension resources for vertical and horizontal spacing, and a menu label string.
 */
package com.gs.apps.feedcenter.entity;

import android.content.Context;

import com.gs.apps.feedcenter.R;

public enum ViewMode
{
	List(0, R.integer.list_column_count, R.dimen.list_vertical_spacing, R.dimen.list_horizontal_spacing, R.string.menu_list_view),
	Grid(1, R.integer.grid_column_count, R.dimen.grid_vertical_spacing, R.dimen.grid_horizontal_spacing, R.string.menu_grid_view);
	
	private int value;
	private int labelRes;
	private int columnCountRes;
	private int horizontalSpacingRes;
	private int verticalSpacingRes;
	
	/**
	 * The constructor takes vertical spacing before horizontal spacing and the label last, which
	 * is the order the constant declarations follow; swapping the arguments would silently swap
	 * the spacings.
	 */
	private ViewMode(int value, int columnCountRes, int verticalSpacingRes, int horizontalSpacingRes, int labelRes)
	{
		this.value = value;
		this.columnCountRes = columnCountRes;
		this.verticalSpacingRes = verticalSpacingRes;
		this.horizontalSpacingRes = horizontalSpacingRes;
		this.labelRes = labelRes;
	}

	public int getValue() 
	{
		return value;
	}
	
	public int getColumnCountRes() 
	{
		return columnCountRes;
	}
	
	public int getVerticalSpacingRes() 
	{
		return verticalSpacingRes;
	}

	public int getHorizontalSpacingRes() 
	{
		return horizontalSpacingRes;
	}
	
	public int getLabelRes() 
	{
		return labelRes;
	}
	
	/**
	 * Labels follow declaration order, so index 0 is List and index 1 is Grid, which matches their
	 * values.
	 */
	public static String[] getLabels(Context context)
	{
		String[] ret = new String[values().length];
		int i =0;
		
		for(ViewMode vm : values()) 
		{
			ret[i++] = context.getResources().getString(vm.getLabelRes());
		}
		
		return ret;
	}
	
	/**
	 * Returns null for any value other than 0 or 1.
	 */
	public static ViewMode fromValue(int value)
	{
		for(ViewMode vm : values()) 
		{
			if(vm.value == value)
				return vm;
		}
		
		return null;
	}
}
