/*
 * Binds a list of Entry items to inflated row or grid-cell views, reusing recycled views through
 * an ArticleViewHolder stored as each view's tag. getView fills the texts, highlights the search
 * query, decides whether to show and load a thumbnail through the shared image cache, attaches
 * per-position click listeners, and applies read or unread styling for the current view mode. The
 * listener classes and RowImageCallback reach into this adapter's package-visible fields: entries,
 * context, listener and failedImageIds. RowImageCallback adds to failedImageIds when a load fails.
 * Thumbnail pixel sizes are adapter-wide and set by updateTextSizes, which getView runs before it
 * starts any image load.
 */
package com.gs.apps.feedcenter.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.basekit.android.lib.util.ConnectivityChecker;
import com.basekit.android.lib.util.ViewUtils;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.entity.GridColor;
import com.gs.apps.feedcenter.entity.ViewMode;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;
import com.gs.apps.feedcenter.util.ElementDimens;
import com.gs.apps.feedcenter.util.ImageCacheManager;
import com.gs.apps.feedcenter.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArticleListAdapter extends BaseAdapter {
    Context context;
    ArrayList entries;
    /**
     * Ids of entries whose thumbnail failed to load. RowImageCallback.onError fills it, and
     * getView checks it so later binds hide the image instead of requesting it again.
     */
    final Set failedImageIds;
    private ViewMode viewType;
    private String highlightQuery;
    private boolean searchTitleOnly;
    private int highlightColor;
    /**
     * Theme drawables. Each row gets its own copy through getConstantState().newDrawable() rather
     * than sharing these instances.
     */
    private Drawable normalBackground, checkedBackground;
    private ColorMatrixColorFilter grayscaleFilter;
    /**
     * Target pixel size for image loads, written by updateTextSizes and shared by every row; both
     * stay zero until the first holder is sized.
     */
    private int thumbnailWidth, thumbnailHeight;
    private FontSize fontSize;
    /**
     * Connectivity state and the wifi-only preference are read once in the constructor. The
     * setters replace them, and new values apply from the next getView call.
     */
    private boolean wifiConnected;
    private boolean mobileConnected;
    private boolean imagesOnlyOnWifi;
    ArticleActionListener listener;
    private int thumbnailPlaceholder;
    /**
     * Maps an entry id to a GridColor color resource id, stored as an Integer.
     */
    private final Map gridColorCache = new HashMap();

    public ArticleListAdapter(Context c, ViewMode viewType, ArrayList entries, String query, ArticleActionListener listener) {
        this.failedImageIds = new HashSet();
        this.context = c;
        this.viewType = viewType;
        this.entries = entries;
        // An empty query becomes null, which is the value passed to highlightText when there is
        // nothing to highlight.
        this.highlightQuery = TextUtils.isEmpty(query) ? null : query;
        this.listener = listener;

        this.fontSize = AppPreferences.getDetailFontSize();
        this.wifiConnected = ConnectivityChecker.isWifiConnected(context);
        this.mobileConnected = ConnectivityChecker.isMobileConnected(context);
        this.imagesOnlyOnWifi = AppPreferences.isDownloadImageOnlyOnWifi();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        this.grayscaleFilter = new ColorMatrixColorFilter(matrix);
        // When true, which is the default, only titles get search highlighting; summaries are
        // highlighted only when this is false.
        this.searchTitleOnly = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_only_search_by_title", true);

        // The attribute order fixes the indexes read below: 0 is the normal background, 1 the
        // checked background, 2 the highlight color and 3 the loading drawable.
        TypedArray attrs = context.obtainStyledAttributes(new int[]{
                R.attr.drawable_selector_list_item,
                R.attr.drawable_selector_list_item_checked,
                R.attr.color_search_highlight_text,
                R.attr.drawable_loading
        });
        this.normalBackground = attrs.getDrawable(0);
        this.checkedBackground = attrs.getDrawable(1);
        this.highlightColor = attrs.getColor(2, android.R.color.holo_red_light);
        // Grid cells use a fixed color as their placeholder. Other modes use the theme's loading
        // drawable, or 0 if the theme does not define it.
        switch (viewType) {
            case Grid:
                this.thumbnailPlaceholder = R.color.loading_dark;
                break;
            default:
                this.thumbnailPlaceholder = attrs.getResourceId(3, 0);
                break;
        }
        // Recycled only after all four values are read; the TypedArray must not be used after
        // this.
        attrs.recycle();
    }

    /**
     * Unread entries get the normal background, full opacity and no color filter. Read entries get
     * the checked background and 80% opacity on the thumbnail and title.
     */
    private void applyListState(View view, ArticleViewHolder holder, Entry entry) {
        if (entry.isUnread()) {// unread article
            holder.readCheck.setChecked(false);
            ViewUtils.setBackground(view, normalBackground.getConstantState().newDrawable());
            holder.thumbnailView.setAlpha(1f);
            holder.thumbnailView.setColorFilter(null);
            holder.titleView.setAlpha(1f);
        } else {
            holder.readCheck.setChecked(true);
            ViewUtils.setBackground(view, checkedBackground.getConstantState().newDrawable());
            holder.thumbnailView.setAlpha(.8f);
            holder.titleView.setAlpha(.8f);
        }
    }

    /**
     * Called from getView and from RowImageCallback once a load finishes. Showing in Grid mode
     * also puts dark gradients behind the top layout and the title over the image. Hiding acts
     * only in Grid mode, where it removes the image and both gradients; List rows are left as they
     * are.
     */
    void updateThumbnailVisibility(boolean show, ArticleViewHolder holder, Entry entry) {
        if (show) {
            switch (viewType) {
                case List:
                    holder.thumbnailView.setVisibility(View.VISIBLE);
                    break;
                case Grid:
                    holder.thumbnailView.setVisibility(View.VISIBLE);
                    ViewUtils.setBackground(holder.topLayout,
                            context.getResources().getDrawable(R.drawable.up_gradient_dark));
                    ViewUtils.setBackground(holder.titleView,
                            context.getResources().getDrawable(R.drawable.down_gradient_dark));
                    break;
            }
        } else {
            switch (viewType) {
                case Grid:
                    holder.thumbnailView.setVisibility(View.GONE);
                    ViewUtils.setBackground(holder.topLayout, null);
                    ViewUtils.setBackground(holder.titleView, null);
                    break;
            }
        }
    }

    /**
     * Sizes the text, the date's top padding and the thumbnail for the current fontSize. getView
     * calls this only when the holder's recorded font size differs, so a fresh holder, whose
     * fontSize is null, is sized on its first bind unless the adapter's font size is also null.
     */
    private void updateTextSizes(ArticleViewHolder itemHolder) {
        if (itemHolder.titleView != null) {
            itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(ElementDimens.LIST_LIST_TITLE.dimenFor(fontSize)));
        }

        if (itemHolder.summaryView != null) {
            itemHolder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(ElementDimens.LIST_LIST_SUMMARY.dimenFor(fontSize)));
        }

        if (itemHolder.feedView != null) {
            itemHolder.feedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(ElementDimens.LIST_LIST_FEED.dimenFor(fontSize)));
        }

        if (itemHolder.dateView != null) {
            itemHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(ElementDimens.LIST_LIST_DATE.dimenFor(fontSize)));
            // Only the top padding scales with font size; the other three sides keep whatever the
            // layout set.
            int paddingLeft = itemHolder.dateView.getPaddingLeft();
            int paddingRight = itemHolder.dateView.getPaddingRight();
            int paddingTop = context.getResources().getDimensionPixelSize(
                    ElementDimens.LIST_LIST_DATE_PADDING_TOP.dimenFor(fontSize));
            int paddingBottom = itemHolder.dateView.getPaddingBottom();
            itemHolder.dateView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // Grid thumbnails have a fixed size, while list thumbnails scale with font size. The
        // result is stored on the adapter and reused as the resize target in getView.
        if (itemHolder.thumbnailView != null) {
            switch (viewType) {
                case Grid:
                    this.thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.grid_view_thumbnail_image_width);
                    this.thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.grid_view_thumbnail_image_height);
                    break;
                default:
                    this.thumbnailWidth = context.getResources().getDimensionPixelSize(
                            ElementDimens.LIST_LIST_THUMBNAIL_WIDTH.dimenFor(fontSize));
                    this.thumbnailHeight = context.getResources().getDimensionPixelSize(
                            ElementDimens.LIST_LIST_THUMBNAIL_HEIGHT.dimenFor(fontSize));
                    break;
            }

            // The layout params must be set back on the view for the new width and height to take
            // effect.
            ViewGroup.LayoutParams layoutParams = itemHolder.thumbnailView.getLayoutParams();
            layoutParams.width = thumbnailWidth;
            layoutParams.height = thumbnailHeight;
            itemHolder.thumbnailView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Read entries are drawn at 80% opacity and fully desaturated by grayscaleFilter, whose
     * saturation is 0. Unread entries are drawn at full opacity with no filter.
     */
    private void applyGridState(View view, ArticleViewHolder holder, Entry entry) {
        float imageAlpha;
        ColorFilter filter;

        if (entry.isUnread()) {// unread article
            holder.readCheck.setChecked(false);
            imageAlpha = 1f;

            filter = null;
        } else {
            holder.readCheck.setChecked(true);
            imageAlpha = .8f;
            filter = grayscaleFilter;
        }

        holder.thumbnailView.setAlpha(imageAlpha);
        holder.thumbnailView.setColorFilter(filter);
        holder.titleView.setAlpha(imageAlpha);

        // The color resource id was set from getCachedGridColor.
        view.setBackgroundColor(context.getResources().getColor(entry.getGridColorRes()));
    }

    // Assigns each entry id a random grid color once and remembers it
    public int getCachedGridColor(String entryId) {
        // Example: the first call for id "a" picks a random GridColor and stores its resource.
        // Every later call for "a" returns that same resource for the lifetime of this adapter,
        // even when a new Entry object with that id is bound.
        Object colorRes = gridColorCache.get(entryId);
        if (colorRes == null) {
            GridColor gridColor = (GridColor) AppUtils.randomElement(GridColor.values());
            colorRes = gridColor.getColorRes();
            gridColorCache.put(entryId, colorRes);
        }
        return ((Integer) colorRes).intValue();
    }

    /**
     * Takes effect lazily: each holder compares its own fontSize with this value on its next bind
     * and resizes only then.
     */
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }

    public void setImagesOnlyOnWifi(boolean imagesOnlyOnWifi) {
        this.imagesOnlyOnWifi = imagesOnlyOnWifi;
    }

    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    /**
     * The item id is the position, so ids shift when entries are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs in order: reuse or inflate the view, resize it if the font size changed, fill the
     * texts, decide on the thumbnail and start its load, attach listeners, then apply read or
     * unread styling for the view mode.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArticleViewHolder viewHolder;
        // Only new views are inflated and searched for their children; recycled views carry their
        // holder in the tag. Views missing from the chosen layout stay null in the holder.
        if (convertView == null) {
            switch (viewType) {
                case Grid:
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_list_grid_row, parent, false);
                    break;
                default:
                    convertView = LayoutInflater.from(context).inflate(R.layout.article_list_row, parent, false);
                    break;
            }

            viewHolder = new ArticleViewHolder(this);
            viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.rowImage);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.rowTitle);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.rowDate);
            viewHolder.feedView = (TextView) convertView.findViewById(R.id.rowFeed);
            viewHolder.summaryView = (TextView) convertView.findViewById(R.id.rowSummary);
            viewHolder.readCheck = (CheckBox) convertView.findViewById(R.id.rowMarkAllAboveRead);
            viewHolder.favoriteCheck = (CheckBox) convertView.findViewById(R.id.rowFavorite);
            viewHolder.topLayout = convertView.findViewById(R.id.rowTopLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ArticleViewHolder) convertView.getTag();
        }

        // This also sets thumbnailWidth and thumbnailHeight before the image load below uses them.
        if (viewHolder.fontSize != fontSize) {
            viewHolder.fontSize = fontSize;
            updateTextSizes(viewHolder);
        }

        Entry entry = (Entry) entries.get(position);

        // A value of 0 marks an entry with no grid color yet. The cached color per id keeps an
        // entry's color the same across rebinds.
        if (entry.getGridColorRes() == 0) {
            entry.setGridColorRes(getCachedGridColor(entry.getId()));
        }

        viewHolder.titleView.setText(entry.getTitle());
        AppUtils.highlightText(viewHolder.titleView, highlightQuery, highlightColor);

        viewHolder.dateView.setText(AppUtils.formatTimestamp(entry.getPublished()));
        // An empty string is set here rather than skipping the call, so a recycled row never keeps
        // the previous entry's feed name.
        viewHolder.feedView.setText((entry.getOriginTitle() != null) ? entry.getOriginTitle() : "");

        // The summary view may be absent from the inflated layout.
        if (viewHolder.summaryView != null) {
            // The preview is shown only when the summary text is non-null and non-empty; otherwise
            // the view is removed from the layout.
            if (entry.getSummaryText() != null && !entry.getSummaryText().isEmpty()) {
                viewHolder.summaryView.setText(entry.getPreview());
                viewHolder.summaryView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.summaryView.setVisibility(View.GONE);
            }

            if (!searchTitleOnly) {
                AppUtils.highlightText(viewHolder.summaryView, highlightQuery, highlightColor);
            }
        }

        // Clears the old image and cancels any load still pending for this recycled ImageView, so
        // a late result for a previous entry cannot land in this row.
        viewHolder.thumbnailView.setImageDrawable(null);
        ImageCacheManager.getImageCache().cancelRequest(viewHolder.thumbnailView);
        // There is no image when the URL is blank, when a load for this id failed before, or when
        // images are wifi-only and the device is on mobile data without wifi. Example: with wifi
        // false, mobile true and wifi-only true, the image is hidden; with wifi false, mobile
        // false and wifi-only true, it is shown and a load is attempted.
        if (StringUtils.isBlank(entry.getVisualUrl()) || failedImageIds.contains(entry.getId())
                || (!wifiConnected && imagesOnlyOnWifi && mobileConnected)) {// no image
            viewHolder.thumbnailView.setVisibility(View.GONE);
        } else {
            viewHolder.thumbnailView.setVisibility(View.VISIBLE);
        }

        // Repeats the test above and adds a null URL while off wifi. Hiding here also goes through
        // updateThumbnailVisibility, so Grid cells drop their gradients.
        if (StringUtils.isBlank(entry.getVisualUrl()) || failedImageIds.contains(entry.getId())
                || (!wifiConnected && (entry.getVisualUrl() == null || (imagesOnlyOnWifi && mobileConnected)))) {
            viewHolder.thumbnailView.setVisibility(View.GONE);
            updateThumbnailVisibility(false, viewHolder, entry);
        } else {
            // Until the load returns, list rows show the placeholder background and grid cells
            // drop their gradients; RowImageCallback puts the gradients back on success.
            if (viewType == ViewMode.List) {
                viewHolder.thumbnailView.setBackgroundResource(thumbnailPlaceholder);
            } else if (viewType == ViewMode.Grid) {
                ViewUtils.setBackground(viewHolder.topLayout, null);
                ViewUtils.setBackground(viewHolder.titleView, null);
            }

            // The image is resized to the adapter-wide thumbnail size and center-cropped.
            // RowImageCallback then shows or hides the thumbnail and records failures.
            ImageCacheManager.getImageCache().load(entry.getVisualUrl())
                    .placeholder(KCApplication.placeholderImage)
                    .resize(thumbnailWidth, thumbnailHeight).centerCrop()
                    .into(viewHolder.thumbnailView, new RowImageCallback(this, viewHolder, entry));
        }

        // New listeners are attached on every bind because a recycled view may now show a
        // different position.
        viewHolder.readCheck.setOnClickListener(new ReadMarkClickListener(this, position));
        viewHolder.readCheck.setOnLongClickListener(new MarkAboveReadLongClickListener(this, position));
        viewHolder.favoriteCheck.setOnClickListener(new FavoriteClickListener(this, position));
        // Set after the click listener is attached; setChecked does not call an OnClickListener,
        // so this never starts a favorite update.
        viewHolder.favoriteCheck.setChecked(entry.isFavorite());

        switch (viewType) {
            case Grid:
                applyGridState(convertView, viewHolder, entry);
                break;
            default:
                applyListState(convertView, viewHolder, entry);
                break;
        }

        return convertView;
    }

}
