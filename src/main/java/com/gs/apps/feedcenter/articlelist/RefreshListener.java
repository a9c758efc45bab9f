package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.data.SharedLists;

class RefreshListener implements com.handmark.pulltorefresh.library.m {

    final ArticleListFragment fragment;

    RefreshListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.handmark.pulltorefresh.library.e view) {
        fragment.gridView.k();

        // An empty or null feed list is reloaded from scratch first. refresh runs in either case.
        if (SharedLists.feeds == null
                || SharedLists.feeds.isEmpty()) {
            fragment.reload();
        }
        fragment.refresh();
    }

    @Override
    public void b(com.handmark.pulltorefresh.library.e view) {
    }
}
