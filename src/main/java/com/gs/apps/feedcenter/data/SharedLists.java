/*
 * Holds two app-wide static lists, entry id strings and Entry objects, shared by reference.
 */
package com.gs.apps.feedcenter.data;

import com.gs.apps.feedcenter.entity.Entry;

import java.util.ArrayList;

public final class SharedLists {
	public static final ArrayList<String> entryIds = new ArrayList<String>();
	public static final ArrayList<Entry> entries = new ArrayList<Entry>();
}
