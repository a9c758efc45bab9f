package com.gs.apps.feedcenter.articlelist;

import android.widget.GridView;

import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.entity.Entry;

class SelectEntryRunnable implements Runnable {

    private final Entry entry;
    final ArticleListFragment fragment;

    SelectEntryRunnable(ArticleListFragment fragment, Entry feed) {
        this.fragment = fragment;
        entry = feed;
    }

    /**
     * Looks up the position when run, not when posted, so list changes in between are followed. A
     * missing entry gives -1.
     */
    @Override
    public void run() {
        ((GridView) fragment.gridView.getRefreshableView()).setSelection(SharedLists.entries.indexOf(entry));
    }
}
