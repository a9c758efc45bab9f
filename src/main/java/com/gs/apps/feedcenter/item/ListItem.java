/*
 * Holds the state shared by every list row: the wrapped entity, an optional parent row, a scope
 * type and a lookup key, plus checked and hidden flags.
 */
package com.gs.apps.feedcenter.item;

import com.gs.apps.feedcenter.entity.AbstractEntity;
import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.SerializableBase;

import java.io.Serializable;

public abstract class ListItem implements Serializable {
	/**
	 * Left null here; each subclass constructor assigns it after calling super.
	 */
	protected EntityScope type;
	protected SerializableBase entity;
	private ListItem parent;
	protected Object key;
	protected boolean checked;
	protected boolean hidden;

	public ListItem(SerializableBase e, ListItem p) {
		entity = e;
		parent = p;
		// The key defaults to the entity's id only for AbstractEntity instances; otherwise it
		// stays null until setKey is called, as FilterItem does.
		if (e != null && e instanceof AbstractEntity)
			key = ((AbstractEntity) e).getId();
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public EntityScope getType() {
		return this.type;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public SerializableBase getEntity() {
		return entity;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public ListItem getParent() {
		return parent;
	}

	public Object getKey() {
		return key;
	}

	public boolean isChecked() {
		return checked;
	}

}
