package com.gs.apps.feedcenter.item;

import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.EntityScope;

public class CategoryItem extends ListItem {
	private boolean selected;

	public CategoryItem(Category e, boolean selected) {
		super(e, null);
		this.type = EntityScope.Category;
		this.selected = selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Equal only to another CategoryItem whose Category equals this one's. The selected flag plays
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
