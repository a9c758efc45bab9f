package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.widget.AdapterView;

import com.gs.apps.feedcenter.data.SharedLists;

class EntryClickListener implements AdapterView.OnItemClickListener {

    final ArticleListFragment fragment;

    EntryClickListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the clicked entry's index in SharedLists.entryIds, which can differ from its grid
        // position, plus the loaded feed count. An id absent from entries yields -1.
        if (fragment.isAdded()) {
            fragment.listener.onRangeRequested(
                    fragment.drawerItem,
                    SharedLists.entryIds
                            .indexOf(SharedLists.entries
                                    .get(position)
                                    .getId()),
                    SharedLists.entries.size(),
                    fragment.searchQuery);
        }
    }

}
