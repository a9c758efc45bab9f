package com.gs.apps.feedcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.gs.apps.feedcenter.KCApplication;

import java.util.ArrayList;

/**
 * Feed entry. Two entries are equal only when both have the same non-null id.
 */
public class Entry extends AbstractEntity
{
	private boolean     read;
	private String      author;
	private String      url;
	private String      content;
	private String      preview;
	private String      publishDate;
	private boolean     favorite;
	private String      thumbnailUrl;
	private String      audioUrl;
	private String      videoUrl;
	private String      commentsUrl;
	private String      summary;
	private Feed        feed;
	private String      guid;
	private long        updatedAt;
	private String      link;
	private String      imageUrl;
	private ArrayList   tags;
	private long        fetchedAt;
	private long        syncedAt;
	private boolean     saved;
	private boolean     enclosure;
	private int         position;
	
	public Entry()
	{
		super();
	}
	
	/**
	 * The read order here must match writeToParcel exactly: base fields, strings, longs, flag
	 * ints, position, feed, tags. Changing one side without the other shifts every later field.
	 */
	Entry(Parcel in) 
	{
		super(in);
		author = in.readString();
		url = in.readString();
		setContent(in.readString());
		publishDate = in.readString();
		imageUrl = in.readString();
		thumbnailUrl = in.readString();
		audioUrl = in.readString();
		videoUrl = in.readString();
		commentsUrl = in.readString();
		summary = in.readString();
		guid = in.readString();
		link = in.readString();
		updatedAt = in.readLong();
		fetchedAt = in.readLong();
		syncedAt = in.readLong();
		// Flags travel as ints. writeToParcel writes 1 or 0, and any positive value reads back as
		// true.
		read = in.readInt() > 0 ? true : false;
		favorite = in.readInt() > 0 ? true : false;
		saved = in.readInt() > 0 ? true : false;
		enclosure = in.readInt() > 0 ? true : false;
		position = in.readInt();
		feed = in.readParcelable(Feed.class.getClassLoader());
		// After unparceling, tags is always a new list, never null.
		tags = new ArrayList();
		in.readList(tags, Tag.class.getClassLoader());
	}
	
	/**
	 * Takes an int flag: any positive value means read, zero or negative means unread. The same
	 * rule applies to setFavorite(int) and setSaved(int).
	 */
	public void setRead(int read) 
	{
		this.read = read > 0;
	}

	public void setUpdatedAt(long updatedAt) 
	{
		this.updatedAt = updatedAt;
	}

	public void setFeed(Feed feed) 
	{
		this.feed = feed;
	}

	public void setTags(ArrayList tags) 
	{
		this.tags = tags;
	}

	public void setRead(boolean read) 
	{
		this.read = read;
	}

	public String getAuthor() 
	{
		return author;
	}

	public void setFavorite(int favorite) 
	{
		this.favorite = favorite > 0;
	}
	
	public void setFetchedAt(long fetchedAt) 
	{
		this.fetchedAt = fetchedAt;
	}


	public void setAuthor(String author) 
	{
		this.author = author;
	}

	public void setFavorite(boolean favorite) 
	{
		this.favorite = favorite;
	}

	public String getUrl() 
	{
		return url;
	}

	public void setSaved(int saved) 
	{
		this.saved = saved > 0;
	}
	
	public void setSyncedAt(long syncedAt) 
	{
		this.syncedAt = syncedAt;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public void setSaved(boolean saved) 
	{
		this.saved = saved;
	}

	public String getContent() 
	{
		return content;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * Setting content through here always rebuilds preview, so the two stay in step.
	 */
	public void setContent(String content) 
	{
		this.content = content;
		buildPreview(content);
	}
	
	public String getPreview() 
	{
		return preview;
	}
	
	
	/**
	 * Cuts content to KCApplication.previewLength characters and appends "...". With a limit of
	 * 100, a 150-character text gives 100 characters plus "...", 103 in all. Text of exactly 100
	 * characters is kept whole, and null stays null.
	 */
	public void buildPreview(String content) 
	{
		preview = content != null && content.length() > KCApplication.previewLength ?
			content.substring(0, KCApplication.previewLength) + "..." : content;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj instanceof Entry && id != null ?
				id.equals(((Entry)obj).getId()) : false;
	}

	public String getPublishDate() 
	{
		return publishDate;
	}

	public void setPublishDate(String publishDate) 
	{
		this.publishDate = publishDate;
	}

	public String getThumbnailUrl() 
	{
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) 
	{
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getAudioUrl() 
	{
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) 
	{
		this.audioUrl = audioUrl;
	}

	@Override
	public int hashCode()
	{
		// A constant hash stays consistent with id-based equals, even if the id is set later.
		return 0;
	}

	public String getVideoUrl() 
	{
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) 
	{
		this.videoUrl = videoUrl;
	}

	public String getCommentsUrl() 
	{
		return commentsUrl;
	}

	public void setCommentsUrl(String commentsUrl) 
	{
		this.commentsUrl = commentsUrl;
	}

	public String getSummary() 
	{
		return summary;
	}

	public void setSummary(String summary) 
	{
		this.summary = summary;
	}

	public String getGuid() 
	{
		return guid;
	}

	public void setGuid(String guid) 
	{
		this.guid = guid;
	}

	public long getUpdatedAt() 
	{
		return updatedAt;
	}
	
	public void setLink(String link)
	{
		this.link = link;
	}

	public String getLink() 
	{
		return link;
	}
	
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public long getFetchedAt() 
	{
		return fetchedAt;
	}
	
	public long getSyncedAt() 
	{
		return syncedAt;
	}
	
	public boolean isRead()
	{
		return read;
	}
	
	public boolean isFavorite()
	{
		return favorite;
	}
	
	public Feed getFeed()
	{
		return feed;
	}
	
	public boolean isSaved()
	{
		return saved;
	}
	
	public String getImageUrl() 
	{
		return imageUrl;
	}
	
	public boolean hasEnclosure() 
	{
		return enclosure;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	/**
	 * Keep this order in step with Entry(Parcel). Each boolean is written as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
		dest.writeString(author);
		dest.writeString(url);
		dest.writeString(content);
		dest.writeString(publishDate);
		dest.writeString(imageUrl);
		dest.writeString(thumbnailUrl);
		dest.writeString(audioUrl);
		dest.writeString(videoUrl);
		dest.writeString(commentsUrl);
		dest.writeString(summary);
		dest.writeString(guid);
		dest.writeString(link);
		dest.writeLong(updatedAt);
		dest.writeLong(fetchedAt);
		dest.writeLong(syncedAt);
		dest.writeInt(read ? 1 : 0);
		dest.writeInt(favorite ? 1 : 0);
		dest.writeInt(saved ? 1 : 0);
		dest.writeInt(enclosure ? 1 : 0);
		dest.writeInt(position);
		dest.writeParcelable(feed, 0);
		dest.writeList(tags);
	}
	
	public ArrayList getTags() 
	{
		return tags;
	}
	
	public static final Parcelable.Creator CREATOR = new EntryCreator();
}
