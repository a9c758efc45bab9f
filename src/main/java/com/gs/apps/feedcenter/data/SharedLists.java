package com.gs.apps.feedcenter.data;

import java.util.ArrayList;

public final class SharedLists {
	/**
	 * Final fixes only the references; any caller can still add to or clear these lists.
	 */
	public static final ArrayList entries = new ArrayList();
	public static final ArrayList feeds = new ArrayList();
}
