package com.gs.apps.feedcenter.articlelist;

import android.widget.GridView;

import com.gs.apps.feedcenter.data.SharedLists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {

    final ArticleListFragment fragment;

    RefreshListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> view) {
        fragment.gridView.onRefreshComplete();

        // An empty or null feed list is reloaded from scratch first. refresh runs in either case.
        if (SharedLists.entries == null
                || SharedLists.entries.isEmpty()) {
            fragment.reload();
        }
        fragment.refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> view) {
    }
}
