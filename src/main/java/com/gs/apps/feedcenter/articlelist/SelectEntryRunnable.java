package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.entity.Entry;

class SelectEntryRunnable implements Runnable {

    private final Entry entry;
    final ArticleListFragment fragment;

    SelectEntryRunnable(ArticleListFragment fragment, Entry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    /**
     * Looks up the position when run, not when posted, so list changes in between are followed. A
     * missing entry gives -1.
     */
    @Override
    public void run() {
        fragment.gridView.getRefreshableView().setSelection(SharedLists.entries.indexOf(entry));
    }
}
