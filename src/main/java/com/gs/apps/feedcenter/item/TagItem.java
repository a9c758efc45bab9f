/*
 * Wraps a Tag as a parentless list item of Tag scope.
 */
package com.gs.apps.feedcenter.item;

import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Tag;

public class TagItem extends ListItem {

	public TagItem(Tag e) {
		super(e, null);
		this.type = EntityScope.Tag;
	}

	@Override
	public boolean equals(Object obj) {
		// Matches only another TagItem with an equal Tag; a null entity never matches, not even
		// itself.
		boolean result = (obj == null || (!(obj instanceof TagItem)) || getEntity() == null) ? false
				: ((Tag) getEntity()).equals(((TagItem) obj).getEntity());
		return result;
	}

}
