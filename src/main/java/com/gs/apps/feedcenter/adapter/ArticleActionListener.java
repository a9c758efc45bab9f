/*
 * Receives row actions: a batch of entries to mark read or unread, and a mark-all change.
 */
package com.gs.apps.feedcenter.adapter;

import com.gs.apps.feedcenter.entity.Entry;

import java.util.ArrayList;

public interface ArticleActionListener {
    public void onArticlesMarked(ArrayList<Entry> entries, boolean read);
    public void onMarkAllChanged(boolean show);
}
