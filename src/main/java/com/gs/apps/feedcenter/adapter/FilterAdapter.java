package com.gs.apps.feedcenter.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.entity.HomeTab;
import com.gs.apps.feedcenter.item.FilterItem;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;

import java.util.ArrayList;

/**
 * Adapter for the All and Favorite filter rows of the drawer, each with its icon, title and count.
 */
public class FilterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FilterItem> items;
    private FontSize fontSize;

    public FilterAdapter(Context c, ArrayList<FilterItem> data) {
        this.context = c;
        this.items = data == null ? new ArrayList<FilterItem>() : data;
        this.fontSize = AppPreferences.getDetailFontSize();
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder viewHolder;
        // Rows of the left_category_row_child layout carry a ChildCategoryHolder; only those are
        // reused.
        if (convertView != null && convertView.getTag() instanceof ChildCategoryHolder) {
            viewHolder = (ChildCategoryHolder) convertView.getTag();
        } else {
            viewHolder = new ChildCategoryHolder();
            convertView = viewHolder.inflate(context, R.layout.left_category_row_child, parent);
        }

        FilterItem filterItem = items.get(position);
        convertView.setActivated(filterItem.isChecked());

        viewHolder.applyFontSize(context, fontSize);

        viewHolder.item = filterItem;

        HomeTab filter = filterItem.getFilter();
        // The icon is a theme attribute, resolved against the current theme.
        TypedArray attrs = this.context.obtainStyledAttributes(new int[] {
                filter.getIconAttr()
        });
        viewHolder.iconView.setImageDrawable(attrs.getDrawable(0));
        attrs.recycle();
        viewHolder.titleView.setText(filter.getTitleRes());

        viewHolder.countView.setText(AppUtils.formatBadgeCount(filterItem.getCount()));
        viewHolder.countView.setVisibility(filterItem.getCount() > 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
