package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.item.ListItem;

import java.util.ArrayList;

/**
 * An interface class for hosting activities that will implement
 * in order to receive callbacks
 */
public interface ArticleListListener
{
	public void confirmMarkAllRead(EntityScope scope, ArrayList<Feed> feeds, Tag tag);
	/**
	 * Asks the host for rowCount rows starting at startIndex. The label is passed along with the
	 * request.
	 */
	public void onRangeRequested(ListItem listItem, int startIndex, int rowCount,
			String label);
	public void setLowProfileFlags(boolean b);
}
