/*
 * Parcelable creator behind Feed.CREATOR. createFromParcel delegates to the Feed Parcel
 * constructor, and newArray returns a Feed array of the given size.
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

class FeedCreator implements Parcelable.Creator
{
	public Feed createFromParcel(Parcel in) 
	{
		return createFeed(in);
	}

	public Feed createFeed(Parcel in)
	{
		return new Feed(in);
	}
	
	public Object[] newArray(int size) 
	{
		return createFeedArray(size);
	}
	
	public Feed[] createFeedArray(int size)
	{
		return new Feed[size];
	}
}
