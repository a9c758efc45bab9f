/*
 * Supplies the drawer's tag rows to a list view. Each row shows a themed label icon, the tag's
 * name and its unread count as a badge, and it is activated when its TagItem is checked. The
 * constructor reads the detail font size from preferences and resolves the icon once. getView
 * reuses any row whose view tag is a ChildCategoryHolder and resizes its text only when that
 * holder's recorded font size differs from the adapter's. setFontSize only changes the size used
 * at the next bind.
 */
package com.gs.apps.feedcenter.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.item.ListItem;
import com.gs.apps.feedcenter.item.TagItem;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;
import com.gs.apps.feedcenter.util.ElementDimens;

import java.util.ArrayList;

/**
 * Adapter for tag rows. Every item must be a TagItem whose entity is a Tag, or the casts in
 * getView fail.
 */
public class TagAdapter extends BaseAdapter {
    public static final String TAG = TagAdapter.class.getName();

    private Context context;
    /**
     * Holds TagItem elements; getView casts every element to TagItem and its entity to Tag.
     */
    private ArrayList items;
    /**
     * One drawable instance is set on every row.
     */
    private Drawable labelIcon;
    /**
     * The size rows should use, compared with each holder's own fontSize to decide whether the
     * text needs resizing.
     */
    private FontSize fontSize;

    public TagAdapter(Context c, ArrayList data) {
        this.context = c;
        // A null list becomes an empty one. A given list is kept without copying, so later changes
        // show after notifyDataSetChanged.
        this.items = data == null ? new ArrayList() : data;
        // Starts from the stored preference, so rows match the detail font size until setFontSize
        // is called.
        this.fontSize = AppPreferences.getDetailFontSize();

        // The icon is resolved from the current theme attribute; recycle must come after
        // getDrawable, because the TypedArray can't be read once it is released.
        TypedArray attrs = this.context.obtainStyledAttributes(new int[] {
                R.attr.drawable_ic_action_label
        });
        this.labelIcon = attrs.getDrawable(0);
        attrs.recycle();
    }

    /**
     * Sets title and count text from dimension resources chosen by the current fontSize.
     * COMPLEX_UNIT_PX is used because getDimension already returns pixels. Missing views are
     * skipped.
     */
    private void updateTextSizes(CategoryHolder itemHolder) {
        if (itemHolder.titleView != null) {
            itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(
                            ElementDimens.DRAWER_ITEM_TITLE.dimenFor(fontSize)));
        }

        if (itemHolder.countView != null) {
            itemHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(
                            ElementDimens.DRAWER_ITEM_COUNT.dimenFor(fontSize)));
        }
    }

    /**
     * Rows are resized only on their next bind. Visible rows change only after
     * notifyDataSetChanged.
     */
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so an id doesn't follow its tag when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder viewHolder;
        // A row is reused only when its tag is a ChildCategoryHolder. Any other convertView is
        // dropped and a new row is inflated.
        if (convertView != null && convertView.getTag() instanceof ChildCategoryHolder) {
            viewHolder = (ChildCategoryHolder) convertView.getTag();
        } else {
            viewHolder = new ChildCategoryHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.left_category_row_child, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.rowImage);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.rowTitle);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.rowCount);
            convertView.setTag(viewHolder);
        }

        // Activated state is set on every bind, because reused views would otherwise keep another
        // tag's state.
        convertView.setActivated(((TagItem)items.get(position)).isChecked());

        // Resizing runs only when the holder's recorded size differs, so most reused rows skip
        // both setTextSize calls.
        if (viewHolder.fontSize != fontSize) {
            viewHolder.fontSize = fontSize;
            updateTextSizes(viewHolder);
        }

        // Stored on the holder so that a click handler reading the row's view tag can get the item
        // back, as DrawerItemClickListener does.
        viewHolder.item = (ListItem) items.get(position);

        Tag tag = (Tag) ((TagItem)items.get(position)).getEntity();

        viewHolder.iconView.setImageDrawable(labelIcon);
        viewHolder.titleView.setText(tag.getName());

        // The unread count is shown as the badge count. A value of zero or less hides the badge.
        String countText = AppUtils.formatBadgeCount(tag.getUnreadCount());
        viewHolder.countView.setText(countText);
        if (tag.getUnreadCount() > 0) {
            viewHolder.countView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.countView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
