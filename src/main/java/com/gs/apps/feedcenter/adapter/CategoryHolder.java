package com.gs.apps.feedcenter.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.item.ListItem;
import com.gs.apps.feedcenter.util.ElementDimens;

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

    /**
     * Inflates a row of the given drawer layout, keeps its views and tags the row with this holder.
     */
    View inflate(Context context, int layout, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(layout, parent, false);
        iconView = (ImageView) row.findViewById(R.id.rowImage);
        titleView = (TextView) row.findViewById(R.id.rowTitle);
        countView = (TextView) row.findViewById(R.id.rowCount);
        row.setTag(this);
        return row;
    }

    /**
     * Sizes the title and count for the given font size; nothing is done while it is unchanged.
     */
    void applyFontSize(Context context, FontSize size) {
        if (fontSize != size) {
            fontSize = size;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(ElementDimens.DRAWER_ITEM_TITLE.dimenFor(size)));
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(ElementDimens.DRAWER_ITEM_COUNT.dimenFor(size)));
        }
    }
}
