package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Subscribed feed. Two feeds are equal only when both have the same non-null id.
 */
public class Feed extends AbstractEntity
{
	private String      title;
	private String      url;
	private ArrayList   categories;
	private long        lastUpdated;
	private String      iconUrl;
	private long        entryCount;
	protected ReaderMode  readerMode;
	protected int       refreshInterval;
	protected int       displayOrder;
	
	public Feed()
	{
		super();
	}
	
	/**
	 * Fields must be read in the order writeToParcel writes them. readerMode comes back null when
	 * the stored int matches no ReaderMode.
	 */
	Feed(Parcel in) 
	{
		super(in);
		title = in.readString();
		url = in.readString();
		lastUpdated = in.readLong();
		iconUrl = in.readString();
		entryCount = in.readLong();
		displayOrder = in.readInt();
		readerMode = ReaderMode.fromValue(in.readInt());
		refreshInterval = in.readInt();
		categories = new ArrayList();
		in.readList(categories, Category.class.getClassLoader());
	}
	
	public void setDisplayOrder(int displayOrder) 
	{
		this.displayOrder = displayOrder;
	}

	public void setLastUpdated(long lastUpdated) 
	{
		this.lastUpdated = lastUpdated;
	}

	public void setReaderMode(ReaderMode readerMode) 
	{
		this.readerMode = readerMode;
	}

	public void setCategories(ArrayList categories) 
	{
		this.categories = categories;
	}

	public long getLastUpdated() 
	{
		return lastUpdated;
	}

	/**
	 * Any int that matches no ReaderMode value leaves readerMode null.
	 */
	public void setReaderMode(int readerModeValue) 
	{
		this.readerMode = ReaderMode.fromValue(readerModeValue);
	}

	public void setEntryCount(long entryCount) 
	{
		this.entryCount = entryCount;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}
	
	public String getTitle() 
	{
		return title;
	}

	public void setRefreshInterval(int refreshInterval) 
	{
		this.refreshInterval = refreshInterval;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public String getUrl() 
	{
		return url;
	}

	public void setIconUrl(String iconUrl) 
	{
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() 
	{
		return iconUrl;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj instanceof Feed && id != null ?
				id.equals(((Feed)obj).getId()) : false;
	}

	public long getEntryCount() 
	{
		return entryCount;
	}
	
	public int getDisplayOrder() 
	{
		return displayOrder;
	}

	public ArrayList getCategories() 
	{
		return categories;
	}

	@Override
	public int hashCode()
	{
		// A constant hash stays consistent with id-based equals, even if the id is set later.
		return 0;
	}
	
	public ReaderMode getReaderMode() 
	{
		return readerMode;
	}

	public int getRefreshInterval() 
	{
		return refreshInterval;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeLong(lastUpdated);
		dest.writeString(iconUrl);
		dest.writeLong(entryCount);
		dest.writeInt(displayOrder);
		// A null readerMode is written as -1. ReaderMode.fromValue(-1) returns null, so null
		// survives the round trip.
		dest.writeInt(readerMode != null ? readerMode.getValue() : -1);
		dest.writeInt(refreshInterval);
		dest.writeList(categories);
	}
	
	public static final Parcelable.Creator CREATOR = new FeedCreator();
}
