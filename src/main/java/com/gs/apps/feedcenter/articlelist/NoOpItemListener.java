/*
 * Selection listener that ignores every selection; it stores a DrawerFragment but never reads it.
 */
package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.adapter.ItemSelectionListener;
import com.gs.apps.feedcenter.item.ListItem;

class NoOpItemListener implements ItemSelectionListener {
    final DrawerFragment fragment;

    NoOpItemListener(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(ListItem item, int count, boolean selected) {
    }

}
