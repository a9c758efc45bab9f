package com.gs.apps.feedcenter.adapter;

import java.util.ArrayList;

/**
 * Receives row actions. The entries list passed in is a fresh copy, not the adapter's list.
 */
public interface ArticleActionListener {
    public void onArticlesMarked(ArrayList entries, boolean read);
    public void onMarkAllChanged(boolean show);
}
