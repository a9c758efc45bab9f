/*
 * Wraps a HomeTab as an entity-less list item whose key is the tab itself and whose count is set
 * from outside.
 */
package com.gs.apps.feedcenter.item;

import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.HomeTab;

public class FilterItem extends ListItem {
	HomeTab filter;
	int count;

	public FilterItem(HomeTab filter) {
		super(null, null);
		// Only All and Favorite map to a scope; any other tab leaves type null.
		switch (filter) {
		case All:
			this.type = EntityScope.All;
			break;

		case Favorite:
			this.type = EntityScope.Favorite;
			break;

		default:
			break;
		}
		this.filter = filter;
		// With no entity there is no id, so the tab serves as the key.
		setKey(filter);
	}

	public HomeTab getFilter() {
		return filter;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}

}
