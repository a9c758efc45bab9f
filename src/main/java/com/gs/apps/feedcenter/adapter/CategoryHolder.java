package com.gs.apps.feedcenter.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.item.ListItem;

/**
 * Caches a drawer row's views and is stored as that row's tag. item is the row's current list
 * item; fontSize records the size last applied, and stays null until the first sizing.
 */
public class CategoryHolder {
    ImageView iconView;
    TextView titleView;
    TextView countView;
    FontSize fontSize;
    ListItem item;

    public ListItem getItem() {
        return item;
    }
}
