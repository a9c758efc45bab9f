/*
 * Wraps a Feed as a list item of Feed scope that can sit under a CategoryItem parent.
 */
package com.gs.apps.feedcenter.item;

import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Feed;

public class FeedItem extends ListItem {

	public FeedItem(Feed e, CategoryItem p) {
		super(e, p);
		this.type = EntityScope.Feed;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when both Feed entities are equal and the parents are equal or both null; a null
		// entity never matches, not even itself.
		boolean result = (obj == null || (!(obj instanceof FeedItem))) ? false
				: ((getEntity() != null) ? ((Feed) getEntity()).equals(((FeedItem) obj).getEntity()) : false) &&
						((getParent() != null) ? ((CategoryItem) getParent()).equals(((FeedItem) obj).getParent()) : ((FeedItem) obj).getParent() == null);
		return result;
	}

}
