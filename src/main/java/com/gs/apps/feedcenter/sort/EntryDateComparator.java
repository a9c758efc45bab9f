/*
 * Orders Entry objects by publish time through one shared raw Comparator instance.
 */
package com.gs.apps.feedcenter.sort;

import com.gs.apps.feedcenter.entity.Entry;

import java.util.Comparator;

public class EntryDateComparator implements Comparator {

	private static EntryDateComparator instance = new EntryDateComparator();

	public static EntryDateComparator getInstance() {
		return instance;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((Entry) o1, (Entry) o2);
	}

	// Newest first
	public int compareEntries(Entry entry1, Entry entry2) {
		long mills1 = entry1.getPublished();
		long mills2 = entry2.getPublished();

		// Example: published 2000 against 1000 returns -1, placing the 2000 entry first; equal
		// times return 0.
		if (mills1 == mills2) {
			return 0;
		} else if (mills1 > mills2) {
			return -1;
		} else {
			return 1;
		}
	}
}
