package com.gs.apps.feedcenter.item;

import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.EntityScope;

public class CategoryItem extends ListItem {
	private boolean expanded;

	public CategoryItem(Category e, boolean expanded) {
		super(e, null);
		this.type = EntityScope.Category;
		this.expanded = expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Equal only to another CategoryItem whose Category equals this one's. The expanded flag plays
	 * no part, and a null entity never matches, not even itself.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = (obj == null || (!(obj instanceof CategoryItem)) || getEntity() == null) ? false
				: ((Category) getEntity()).equals(((CategoryItem) obj)
						.getEntity());
		return result;
	}

}
