/*
 * Receives the result of a row's thumbnail load: on success it shows the thumbnail, and on failure
 * it hides it and records the entry.
 */
package com.gs.apps.feedcenter.adapter;

import com.gs.apps.feedcenter.entity.Entry;
import com.squareup.picasso.Callback;

class RowImageCallback implements Callback {
    private final ArticleViewHolder holder;
    private final Entry entry;
    final ArticleListAdapter adapter;

    RowImageCallback(ArticleListAdapter adapter, ArticleViewHolder holder, Entry entry) {
        this.adapter = adapter;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onSuccess() {
        adapter.updateThumbnailVisibility(true, holder, entry);
    }

    @Override
    public void onError() {
        // Recording the id makes later binds of this entry skip the load and hide the thumbnail
        // straight away.
        adapter.failedImageIds.add(entry.getId());
        adapter.updateThumbnailVisibility(false, holder, entry);
    }
}
