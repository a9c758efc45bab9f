package com.gs.apps.feedcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.item.CategoryItem;
import com.gs.apps.feedcenter.item.FeedItem;
import com.gs.apps.feedcenter.item.ListItem;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;

import java.util.ArrayList;

/**
 * Adapter for the drawer's category and feed rows. The given list holds CategoryItems and
 * FeedItems; hidden items (feeds of a collapsed category) get no row. A category row's arrow
 * expands or collapses its feeds. Counts are the unread counts of a category and a feed.
 */
public class FeedAdapter extends BaseAdapter {
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_FEED = 1;

    private Context context;
    private ArrayList<ListItem> items;
    private FontSize fontSize;
    private ItemSelectionListener itemListener;

    public FeedAdapter(Context c, ArrayList<ListItem> data) {
        this.context = c;
        // The given list is kept without copying, so later changes show after
        // notifyDataSetChanged.
        this.items = data == null ? new ArrayList<ListItem>() : data;
        this.fontSize = AppPreferences.getDetailFontSize();
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setItemListener(ItemSelectionListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getCount() {
        int count = 0;
        for (ListItem item : items) {
            if (!item.isHidden()) count++;
        }
        return count;
    }

    /**
     * The item of the position-th visible row.
     */
    public Object getItem(int position) {
        for (ListItem item : items) {
            if (!item.isHidden() && position-- == 0) return item;
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof CategoryItem ? TYPE_CATEGORY : TYPE_FEED;
    }

    /**
     * Expands or collapses a category: its feed rows are shown or hidden, then the item listener
     * is told.
     */
    void toggleCategory(CategoryItem categoryItem) {
        boolean expanded = !categoryItem.isExpanded();
        categoryItem.setExpanded(expanded);
        int count = 0;
        for (ListItem item : items) {
            if (item instanceof FeedItem && item.getParent() == categoryItem) {
                item.setHidden(!expanded);
                count++;
            }
        }
        notifyDataSetChanged();
        if (itemListener != null) itemListener.onItemSelected(categoryItem, count, expanded);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem listItem = (ListItem) getItem(position);
        CategoryHolder viewHolder;

        if (listItem instanceof CategoryItem) {
            // Category rows carry a plain CategoryHolder; only those are reused.
            if (convertView != null && convertView.getTag() != null
                    && convertView.getTag().getClass() == CategoryHolder.class) {
                viewHolder = (CategoryHolder) convertView.getTag();
            } else {
                viewHolder = new CategoryHolder();
                convertView = viewHolder.inflate(context, R.layout.left_category_row, parent);
                viewHolder.iconView.setOnClickListener(new CategoryToggleListener(this, viewHolder));
            }
        } else {
            if (convertView != null && convertView.getTag() instanceof ChildCategoryHolder) {
                viewHolder = (ChildCategoryHolder) convertView.getTag();
            } else {
                viewHolder = new ChildCategoryHolder();
                convertView = viewHolder.inflate(context, R.layout.left_category_row_child, parent);
            }
        }

        convertView.setActivated(listItem.isChecked());

        viewHolder.applyFontSize(context, fontSize);

        viewHolder.item = listItem;

        int count;
        if (listItem instanceof CategoryItem) {
            Category category = (Category) listItem.getEntity();
            viewHolder.iconView.setImageResource(((CategoryItem) listItem).isExpanded()
                    ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
            viewHolder.titleView.setText(category.getName());
            count = category.getUnreadCount();
        } else {
            Feed feed = (Feed) listItem.getEntity();
            // Feed rows have no icon; the empty icon space indents them.
            viewHolder.iconView.setImageDrawable(null);
            viewHolder.titleView.setText(feed.getTitle());
            count = feed.getUnreadCount();
        }

        // A count of zero or less hides the badge.
        viewHolder.countView.setText(AppUtils.formatBadgeCount(count));
        viewHolder.countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
