/*
 * Holds one feed item and carries it across Android Parcels: title, HTML content, summary, URLs,
 * enclosure data, timestamps, read, favourite and sync flags, its Feed and its tag list.
 * writeToParcel and the Parcel constructor mirror each other field by field. Booleans travel as 1
 * or 0 ints, the feed as a nested Parcelable and the tags as a list. preview is derived rather
 * than parcelled, because both setSummaryText and the Parcel constructor pass the summary text
 * through buildPreview. equals compares ids only, and hashCode is constant.
 */
package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.gs.apps.feedcenter.KCApplication;

import java.util.ArrayList;

public class Entry extends AbstractEntity
{
	private boolean     favorite;
	private String      title;
	private String      contentHtml;
	private String      summaryText;
	/**
	 * This field is derived from summaryText by buildPreview and is not written to the Parcel.
	 */
	private String      preview;
	private String      summaryModified;
	private boolean     unread;
	private String      author;
	private String      originTitle;
	private String      visualUrl;
	private String      canonicalUrl;
	private String      alternateUrl;
	private Feed        feed;
	private String      enclosureUrl;
	private long        enclosureLength;
	private String      enclosureType;
	private String      summaryImages;
	/**
	 * This is a raw list; the Parcel constructor fills it with Tag objects.
	 */
	private ArrayList   tags;
	private long        published;
	private long        crawled;
	private boolean     synced;
	/**
	 * No setter in this class changes this field; only the Parcel constructor does, so a newly
	 * constructed Entry reports hasEnclosure() as false.
	 */
	private boolean     enclosure;
	private int         gridColorRes;
	
	public Entry()
	{
		super();
	}
	
	/**
	 * The read order here must match writeToParcel exactly: base fields, strings, longs, flag
	 * ints, grid colour, feed, tags. Changing one side without the other shifts every later field.
	 */
	Entry(Parcel in) 
	{
		super(in);
		title = in.readString();
		contentHtml = in.readString();
		// The setter is used here instead of a plain field store so that preview is rebuilt from
		// the parcelled text.
		setSummaryText(in.readString());
		summaryModified = in.readString();
		summaryImages = in.readString();
		author = in.readString();
		originTitle = in.readString();
		visualUrl = in.readString();
		canonicalUrl = in.readString();
		alternateUrl = in.readString();
		enclosureUrl = in.readString();
		enclosureType = in.readString();
		enclosureLength = in.readLong();
		published = in.readLong();
		crawled = in.readLong();
		// Any positive int reads as true, while writeToParcel only ever writes 1 or 0.
		favorite = in.readInt() > 0 ? true : false;
		unread = in.readInt() > 0 ? true : false;
		synced = in.readInt() > 0 ? true : false;
		enclosure = in.readInt() > 0 ? true : false;
		gridColorRes = in.readInt();
		// The nested Feed is rebuilt with Feed's class loader.
		feed = in.readParcelable(Feed.class.getClassLoader());
		// A fresh list is created here, so tags is never null after unparcelling.
		tags = new ArrayList();
		in.readList(tags, Tag.class.getClassLoader());
	}
	
	/**
	 * Takes an int flag: any positive value means favourite, zero or negative means not. The same
	 * rule applies to setUnread(int) and setSynced(int).
	 */
	public void setFavorite(int favorite) 
	{
		this.favorite = favorite > 0;
	}

	public void setEnclosureLength(long enclosureLength) 
	{
		this.enclosureLength = enclosureLength;
	}

	public void setFeed(Feed feed) 
	{
		this.feed = feed;
	}

	public void setTags(ArrayList tags) 
	{
		this.tags = tags;
	}

	public void setFavorite(boolean favorite) 
	{
		this.favorite = favorite;
	}

	public String getTitle() 
	{
		return title;
	}

	public void setUnread(int unread) 
	{
		this.unread = unread > 0;
	}
	
	public void setPublished(long published) 
	{
		this.published = published;
	}


	public void setTitle(String title) 
	{
		this.title = title;
	}

	public void setUnread(boolean unread) 
	{
		this.unread = unread;
	}

	public String getContentHtml() 
	{
		return contentHtml;
	}

	public void setSynced(int synced) 
	{
		this.synced = synced > 0;
	}
	
	public void setCrawled(long crawled) 
	{
		this.crawled = crawled;
	}

	public void setContentHtml(String contentHtml) 
	{
		this.contentHtml = contentHtml;
	}

	public void setSynced(boolean synced) 
	{
		this.synced = synced;
	}

	public String getSummaryText() 
	{
		return summaryText;
	}
	
	public void setGridColorRes(int gridColorRes)
	{
		this.gridColorRes = gridColorRes;
	}

	/**
	 * Setting the summary text through here always rebuilds preview, so the two stay in step.
	 */
	public void setSummaryText(String summaryText) 
	{
		this.summaryText = summaryText;
		// buildPreview reads KCApplication.previewLength at call time, so if that limit changes
		// later, existing previews keep their old length.
		buildPreview(summaryText);
	}
	
	public String getPreview() 
	{
		return preview;
	}
	
	
	/**
	 * Cuts summaryText to KCApplication.previewLength characters and appends "...". With a limit of
	 * 100, a 150-character text gives 100 characters plus "...", 103 in all. Text of exactly 100
	 * characters is kept whole, and null stays null.
	 */
	public void buildPreview(String summaryText) 
	{
		preview = summaryText != null && summaryText.length() > KCApplication.previewLength ?
			summaryText.substring(0, KCApplication.previewLength) + "..." : summaryText;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Ids alone decide equality; an Entry with a null id equals no object, including itself.
		return obj != null && obj instanceof Entry && id != null ?
				id.equals(((Entry)obj).getId()) : false;
	}

	public String getSummaryModified() 
	{
		return summaryModified;
	}

	public void setSummaryModified(String summaryModified) 
	{
		this.summaryModified = summaryModified;
	}

	public String getAuthor() 
	{
		return author;
	}

	public void setAuthor(String author) 
	{
		this.author = author;
	}

	public String getOriginTitle() 
	{
		return originTitle;
	}

	public void setOriginTitle(String originTitle) 
	{
		this.originTitle = originTitle;
	}

	@Override
	public int hashCode()
	{
		// The hash is constant, so Entries that are equal by id also share a hash.
		return 0;
	}

	public String getVisualUrl() 
	{
		return visualUrl;
	}

	public void setVisualUrl(String visualUrl) 
	{
		this.visualUrl = visualUrl;
	}

	public String getCanonicalUrl() 
	{
		return canonicalUrl;
	}

	public void setCanonicalUrl(String canonicalUrl) 
	{
		this.canonicalUrl = canonicalUrl;
	}

	public String getAlternateUrl() 
	{
		return alternateUrl;
	}

	public void setAlternateUrl(String alternateUrl) 
	{
		this.alternateUrl = alternateUrl;
	}

	public String getEnclosureUrl() 
	{
		return enclosureUrl;
	}

	public void setEnclosureUrl(String enclosureUrl) 
	{
		this.enclosureUrl = enclosureUrl;
	}

	public long getEnclosureLength() 
	{
		return enclosureLength;
	}
	
	public void setEnclosureType(String enclosureType)
	{
		this.enclosureType = enclosureType;
	}

	public String getEnclosureType() 
	{
		return enclosureType;
	}
	
	public void setSummaryImages(String summaryImages)
	{
		this.summaryImages = summaryImages;
	}

	public long getPublished() 
	{
		return published;
	}
	
	public long getCrawled() 
	{
		return crawled;
	}
	
	public boolean isFavorite()
	{
		return favorite;
	}
	
	public boolean isUnread()
	{
		return unread;
	}
	
	public Feed getFeed()
	{
		return feed;
	}
	
	public boolean isSynced()
	{
		return synced;
	}
	
	public String getSummaryImages() 
	{
		return summaryImages;
	}
	
	public boolean hasEnclosure() 
	{
		return enclosure;
	}
	
	public int getGridColorRes()
	{
		return gridColorRes;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Base fields go first because Entry(Parcel) calls the base Parcel constructor before it
		// reads anything else.
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeString(contentHtml);
		// summaryText is parcelled but preview is not; the reader rebuilds preview from this
		// value.
		dest.writeString(summaryText);
		dest.writeString(summaryModified);
		dest.writeString(summaryImages);
		dest.writeString(author);
		dest.writeString(originTitle);
		dest.writeString(visualUrl);
		dest.writeString(canonicalUrl);
		dest.writeString(alternateUrl);
		dest.writeString(enclosureUrl);
		dest.writeString(enclosureType);
		dest.writeLong(enclosureLength);
		dest.writeLong(published);
		dest.writeLong(crawled);
		// Each flag becomes 1 or 0, and the reader turns it back into a boolean with a
		// greater-than-zero test.
		dest.writeInt(favorite ? 1 : 0);
		dest.writeInt(unread ? 1 : 0);
		dest.writeInt(synced ? 1 : 0);
		dest.writeInt(enclosure ? 1 : 0);
		dest.writeInt(gridColorRes);
		// The Feed is written as a nested Parcelable with flags 0.
		dest.writeParcelable(feed, 0);
		// Tags are written as list values, which the reader restores using Tag's class loader.
		dest.writeList(tags);
	}
	
	public ArrayList getTags() 
	{
		return tags;
	}
	
	public static final Parcelable.Creator CREATOR = new EntryCreator();
}
