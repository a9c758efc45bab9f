/*
 * One-method callback; the implementer gets each expand or collapse change of a category row as it
 * happens.
 */
package com.gs.apps.feedcenter.adapter;

import com.gs.apps.feedcenter.item.ListItem;

/**
 * Told by FeedAdapter when a category row is expanded or collapsed: the category item, the number
 * of its feed rows, and whether it is now expanded.
 */
public interface ItemSelectionListener {
    void onItemSelected(ListItem item, int count, boolean selected);
}
