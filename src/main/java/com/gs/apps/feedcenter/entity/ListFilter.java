/*
 * Two list filters, each with a stored int value and a label string resource, mapped to and from
 * ints.
 */
package com.gs.apps.feedcenter.entity;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;

import java.util.ArrayList;

public enum ListFilter
{
	All(0, R.string.list_filter_all),
	Unread(1, R.string.list_filter_unread);
	
	private int value;
	private int labelRes;
	
	private ListFilter(int value, int labelRes)
	{
		this.value = value;
		this.labelRes = labelRes;
	}
	
	/**
	 * An unknown value falls back to Unread rather than null, so callers always get a filter back.
	 */
	public static ListFilter fromValue(int value)
	{
		for(ListFilter f : ListFilter.values())
		{
			if(f.value == value)
				return f;
		}
		
		return ListFilter.Unread;
	}

	public int getValue() 
	{
		return value;
	}
	
	/**
	 * Labels follow declaration order and are read through KCApplication.appContext.
	 */
	public static ArrayList getLabels()
	{
		ListFilter[] filters = ListFilter.values();
		ArrayList list = new ArrayList();
		
		for(ListFilter filter : filters)
		{
			// KCApplication.appContext must be set before this method is called.
			list.add(KCApplication.appContext.getResources().getString(filter.labelRes));
		}
		
		return list;
	}
}
