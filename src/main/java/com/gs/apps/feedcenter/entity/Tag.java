/*
 * Holds a tag's name and unread count on top of the AbstractEntity base fields, and moves it
 * across Android Parcels. writeToParcel writes the base fields, then name, then count. CREATOR
 * hands a Parcel to TagCreator, which calls the Parcel constructor to read them back in that same
 * order. Equality depends on the id alone.
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag extends AbstractEntity
{
	private String      name;
	protected int       unreadCount;
	
	public Tag()
	{
		super();
	}
	
	/**
	 * Fields must be read in the order writeToParcel writes them: the base fields, then name, then
	 * unreadCount.
	 */
	Tag(Parcel in) 
	{
		super(in);
		name = in.readString();
		unreadCount = in.readInt();
	}
	
	public void setUnreadCount(int unreadCount) 
	{
		this.unreadCount = unreadCount;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public int getUnreadCount() 
	{
		return unreadCount;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Only ids are compared, so a Tag with a null id equals nothing, not even itself.
		return obj != null && obj instanceof Tag && id != null ?
				id.equals(((Tag)obj).getId()) : false;
	}
	
	@Override
	public int hashCode()
	{
		// The constant hash stays consistent with the id-based equals.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeInt(unreadCount);
	}
	
	public static final Parcelable.Creator CREATOR = new TagCreator();
	
}
