/*
 * Parcelable creator behind Entry.CREATOR. createFromParcel delegates to the Entry Parcel
 * constructor, and newArray returns an Entry array of the given size.
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

class EntryCreator implements Parcelable.Creator
{
	public Entry createFromParcel(Parcel in) 
	{
		return createEntry(in);
	}

	public Entry createEntry(Parcel in)
	{
		return new Entry(in);
	}
	
	public Object[] newArray(int size) 
	{
		return createEntryArray(size);
	}
	
	public Entry[] createEntryArray(int size)
	{
		return new Entry[size];
	}
}
