package com.gs.apps.feedcenter.adapter;

import android.view.View;

import com.gs.apps.feedcenter.item.CategoryItem;

/**
 * Arrow of a category row: expands or collapses the category the row currently shows.
 */
class CategoryToggleListener implements View.OnClickListener {
    final FeedAdapter adapter;
    private final CategoryHolder holder;

    CategoryToggleListener(FeedAdapter adapter, CategoryHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleCategory((CategoryItem) holder.item);
    }
}
