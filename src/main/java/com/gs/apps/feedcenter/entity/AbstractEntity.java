/*
 * Holds the id shared by all stored entities and the Parcelable part of their marshalling. A
 * subclass that adds fields must write them after super.writeToParcel and read them in the same
 * order after super(in).
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the stored entities: the service id, written first to a parcel and read back first by
 * the subclasses' Parcel constructors.
 */
public abstract class AbstractEntity extends SerializableBase implements Parcelable
{
	protected String    id;
	
	public AbstractEntity()
	{
		super();
	}
	
	AbstractEntity(Parcel in)
	{
		id = in.readString();
	}
	
	public String getId() 
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(id);
	}
}
