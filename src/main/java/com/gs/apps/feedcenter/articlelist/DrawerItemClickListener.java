/*
 * Handles a tap in the drawer list. It reads the row's CategoryHolder from the tapped view's tag,
 * makes the holder's item the fragment's selection and refreshes the highlight. It then asks the
 * fragment's callback to reload the article list with the default filter and with arguments picked
 * by the item's type. Afterwards, whatever was tapped, it starts LoadFeedsTask and LoadTagsTask on
 * the shared executor. It depends on DrawerFragment's package-visible fields selectedItem,
 * adapter, callback and feedsByCategory.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.widget.AdapterView;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.adapter.CategoryHolder;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.ListFilter;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.item.CategoryItem;
import com.gs.apps.feedcenter.item.FeedItem;
import com.gs.apps.feedcenter.item.TagItem;
import com.gs.apps.feedcenter.util.AppPreferences;

import java.util.ArrayList;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final DrawerFragment fragment;

    DrawerItemClickListener(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A tap that arrives after the fragment is detached does nothing, not even the reload
        // tasks below.
        if (!fragment.isAdded())
            return;

        Object object = view.getTag();
        // A row without a CategoryHolder tag changes no selection, but the load tasks below still
        // run.
        if (object != null && object instanceof CategoryHolder) {
            fragment.selectedItem = ((CategoryHolder) object).getItem();
            // The selection is stored before refreshSelection and notifyDataSetChanged, so the
            // redrawn rows see the new choice.
            fragment.refreshSelection();
            fragment.adapter.notifyDataSetChanged();

            ListFilter filter = AppPreferences.getDefaultListFilter();

            // reloadList takes the item, then a category, a feed list and a tag. Each case fills
            // at most one of these; All and Favorite fill none. A type not listed here sends no
            // reload.
            switch (fragment.selectedItem.getType()) {
                case All:
                    fragment.callback.reloadList(fragment.selectedItem,
                            null, null, null, filter, true);
                    break;
                case Favorite:
                    fragment.callback.reloadList(fragment.selectedItem,
                            null, null, null, filter, true);
                    break;
                case Category:
                    CategoryItem categoryItem = (CategoryItem) fragment.selectedItem;
                    // The category's feeds are looked up in feedsByCategory by the category
                    // entity.
                    fragment.callback.reloadList(categoryItem, (Category) categoryItem
                            .getEntity(), fragment.feedsByCategory
                            .get(categoryItem.getEntity()), null, filter, true);
                    break;
                case Feed:
                    FeedItem feedItem = (FeedItem) fragment.selectedItem;
                    // A single feed is wrapped in a one-element list because reloadList takes its
                    // feeds as a list.
                    ArrayList<Feed> feeds = new ArrayList<Feed>();
                    feeds.add((Feed) feedItem.getEntity());

                    fragment.callback
                            .reloadList(feedItem, null, feeds, null, filter, true);
                    break;
                case Tag:
                    TagItem tagItem = (TagItem) fragment.selectedItem;
                    fragment.callback.reloadList(tagItem, null, null,
                            (Tag) tagItem.getEntity(), filter, true);
                    break;
            }
        }

        // Runs on every tap that gets past the isAdded check, so drawer feeds and tags are
        // reloaded even when the selection didn't change.
        new LoadFeedsTask(fragment).executeOnExecutor(KCApplication.executor);
        new LoadTagsTask(fragment).executeOnExecutor(KCApplication.executor);
    }

}
