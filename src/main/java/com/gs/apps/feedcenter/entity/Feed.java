/*
 * Holds a feed's title, website, subscriber count, description, last crawl time, sync interval,
 * reader mode, unread count and categories, and carries them across Android Parcels. writeToParcel
 * and the Parcel constructor keep the same field order, after the AbstractEntity base fields.
 * readerMode travels as its int value, with -1 marking a null mode. ReaderMode.fromValue turns -1,
 * or any other unknown number, back into null. equals compares ids only.
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Feed extends AbstractEntity
{
	private String      title;
	private String      website;
	private ArrayList   categories;
	private long        subscribers;
	private String      description;
	private long        latestCrawled;
	protected ReaderMode  readerMode;
	protected int       unreadCount;
	protected int       syncIntervalSeconds;
	
	public Feed()
	{
		super();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, and puts the categories into a
	 * new list that is never null.
	 */
	Feed(Parcel in) 
	{
		super(in);
		title = in.readString();
		website = in.readString();
		subscribers = in.readLong();
		description = in.readString();
		latestCrawled = in.readLong();
		syncIntervalSeconds = in.readInt();
		// Unknown values, including the -1 written for a null mode, come back as null.
		readerMode = ReaderMode.fromValue(in.readInt());
		unreadCount = in.readInt();
		categories = new ArrayList();
		in.readList(categories, Category.class.getClassLoader());
	}
	
	public void setSyncIntervalSeconds(int syncIntervalSeconds) 
	{
		this.syncIntervalSeconds = syncIntervalSeconds;
	}

	public void setSubscribers(long subscribers) 
	{
		this.subscribers = subscribers;
	}

	public void setReaderMode(ReaderMode readerMode) 
	{
		this.readerMode = readerMode;
	}

	public void setCategories(ArrayList categories) 
	{
		this.categories = categories;
	}

	public long getSubscribers() 
	{
		return subscribers;
	}

	public void setReaderMode(int readerModeValue) 
	{
		// Maps the int through ReaderMode.fromValue, so any number outside 0 to 4 sets readerMode
		// to null.
		this.readerMode = ReaderMode.fromValue(readerModeValue);
	}

	public void setLatestCrawled(long latestCrawled) 
	{
		this.latestCrawled = latestCrawled;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}
	
	public String getTitle() 
	{
		return title;
	}

	public void setUnreadCount(int unreadCount) 
	{
		this.unreadCount = unreadCount;
	}

	public void setWebsite(String website) 
	{
		this.website = website;
	}

	public String getWebsite() 
	{
		return website;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public String getDescription() 
	{
		return description;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Only ids are compared; with a null id the result is false for every argument.
		return obj != null && obj instanceof Feed && id != null ?
				id.equals(((Feed)obj).getId()) : false;
	}

	public long getLatestCrawled() 
	{
		return latestCrawled;
	}
	
	public int getSyncIntervalSeconds() 
	{
		return syncIntervalSeconds;
	}

	public ArrayList getCategories() 
	{
		return categories;
	}

	@Override
	public int hashCode()
	{
		// The constant hash stays consistent with the id-based equals.
		return 0;
	}
	
	public ReaderMode getReaderMode() 
	{
		return readerMode;
	}

	public int getUnreadCount() 
	{
		return unreadCount;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeString(website);
		dest.writeLong(subscribers);
		dest.writeString(description);
		dest.writeLong(latestCrawled);
		dest.writeInt(syncIntervalSeconds);
		// -1 stands for no reader mode, since no ReaderMode constant uses that value.
		dest.writeInt(readerMode != null ? readerMode.getValue() : -1);
		dest.writeInt(unreadCount);
		dest.writeList(categories);
	}
	
	public static final Parcelable.Creator CREATOR = new FeedCreator();
}
