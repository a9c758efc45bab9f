/*
 * Parcelable creator behind Tag.CREATOR. createFromParcel delegates to the Tag Parcel constructor,
 * and newArray returns a Tag array of the given size.
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

class TagCreator implements Parcelable.Creator
{
	public Tag createFromParcel(Parcel in) 
	{
		return createTag(in);
	}

	public Tag createTag(Parcel in)
	{
		return new Tag(in);
	}
	
	public Object[] newArray(int size) 
	{
		return createTagArray(size);
	}
	
	public Tag[] createTagArray(int size)
	{
		return new Tag[size];
	}
}
