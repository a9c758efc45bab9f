/*
 * Callback a list view uses to ask its host either to confirm marking all read within a scope,
 * feeds or tag, or to reload the list, optionally forcing a sync.
 */
package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.ListFilter;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.item.ListItem;

import java.util.ArrayList;

public interface FeedListCallback {

    public void confirmMarkAllRead(EntityScope type, ArrayList<Feed> feeds, Tag tag);

    public void reloadList(ListItem selectedItem, Category category,
            ArrayList<Feed> feeds, Tag tag, ListFilter filter,
            boolean forceSync);
}
