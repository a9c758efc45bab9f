/*
 * Shows a navigation drawer for a feed reader as one ListView fed by a MergeAdapter, which stacks
 * filter rows (All, Favorite), a feed header, a no-feeds message, category and feed rows, a tag
 * header, a no-tags message, tag rows and an add-feed row. reloadFeeds and reloadTags start
 * background load tasks. Loaded lists enter through showFeeds and onTagsLoaded, which trim read
 * entries if the preferences say so, rebuild categoryItems and tagItems in place, carry expanded
 * and hidden state over from the previous rows, recompute unread counts and re-mark the selected
 * row. EventBus handlers on the main thread show or hide the progress bars, trigger reloads after
 * sync events and apply font-size changes. Long-pressing a row opens a context menu whose actions
 * open dialogs or ask the host activity, which must implement FeedListCallback, to confirm marking
 * entries read.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.adapter.TagAdapter;
import com.gs.apps.feedcenter.adapter.CategoryHolder;
import com.gs.apps.feedcenter.adapter.FeedAdapter;
import com.gs.apps.feedcenter.adapter.FilterAdapter;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.entity.HomeTab;
import com.gs.apps.feedcenter.entity.ListFilter;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.event.FontSizeEvent;
import com.gs.apps.feedcenter.event.TagSyncEvent;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.item.CategoryItem;
import com.gs.apps.feedcenter.item.FeedItem;
import com.gs.apps.feedcenter.item.FilterItem;
import com.gs.apps.feedcenter.item.ListItem;
import com.gs.apps.feedcenter.item.TagItem;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;
import com.gs.apps.feedcenter.util.ElementDimens;
import com.commonsware.cwac.merge.MergeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List state lives in fields that outlive the view, so the lifecycle callbacks, the EventBus
 * handlers and the load entry points all read and rewrite the same filters, categoryItems and
 * tagItems lists.
 */
public class DrawerFragment extends Fragment
{
    // Life-cycle callbacks
    // --------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The host activity is the only route for mark-all-read, so any other host fails at attach
        // time rather than later, when a menu item is chosen.
        if (activity instanceof FeedListCallback)
        {
            callback = (FeedListCallback) activity;
        }
        else
        {
            throw new RuntimeException(activity.getClass().getSimpleName() + " should " +
                    "implement " + FeedListCallback.class.getSimpleName());
        }
    }

    /**
     * Only items in the drawer's own menu group are handled here; items from any other group
     * return false so other fragments can take them.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getGroupId())
        {
            case R.id.contextLeftDrawerFragmentGroup:
                // Each drawer row view carries a CategoryHolder as its tag, and its item is the
                // ListItem that was long-pressed; the same lookup is used in onCreateContextMenu.
                CategoryHolder clickedHolder = (CategoryHolder) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView.getTag();
                ListItem listItem = clickedHolder.getItem();
                switch (item.getItemId())
                {

                    case R.id.contextMenuEdit:
                        // The cast to FeedItem holds because onCreateContextMenu shows Edit,
                        // Unsubscribe and Set default mobilizer only for Feed rows.
                        FeedItem feedItem = (FeedItem) listItem;
                        FeedEditDialog feedEditDialog = new FeedEditDialog();
                        Bundle args = new Bundle();
                        args.putBoolean("IS_EXISTING", true);
                        args.putBoolean("IS_EDIT", true);
                        // The entity is passed through the Bundle as a Parcelable, so this cast
                        // needs the Feed entity to implement Parcelable.
                        args.putParcelable("FEED", (Parcelable) feedItem.getEntity());
                        feedEditDialog.setArguments(args);
                        feedEditDialog.show(getFragmentManager(), FeedEditDialog.TAG);

                        handled = true;
                        break;

                    case R.id.contextMenuUnsubscribe:
                        feedItem = (FeedItem) listItem;
                        FeedUnsubscribeDialog feedUnsubscribeDialog = new FeedUnsubscribeDialog();
                        args = new Bundle();
                        args.putParcelable("FEED", (Parcelable) feedItem.getEntity());
                        feedUnsubscribeDialog.setArguments(args);
                        feedUnsubscribeDialog.show(getFragmentManager(), FeedUnsubscribeDialog.TAG);

                        handled = true;
                        break;

                    case R.id.contextMenuSetDefaultMobilizer:
                        feedItem = (FeedItem) listItem;
                        MobilizerDialog mobilizerDialog = new MobilizerDialog();
                        args = new Bundle();
                        args.putParcelable("FEED", (Parcelable) feedItem.getEntity());
                        // The feed's current reader mode goes along as a Serializable, so the
                        // dialog opens with the present value next to the IS_DEFAULT flag.
                        args.putSerializable("MOBILIZER_ENUM", ((Feed) feedItem.getEntity()).getReaderMode());
                        args.putBoolean("IS_DEFAULT", true);
                        mobilizerDialog.setArguments(args);
                        mobilizerDialog.show(getFragmentManager(), MobilizerDialog.TAG);

                        handled = true;
                        break;

                    case R.id.contextMenuMarkAllRead:
                        // Builds the arguments for the confirmation: All and Favorite send an
                        // empty feed list and a null tag, a category sends every feed grouped
                        // under it, a feed row sends that one feed, and a tag row sends only the
                        // tag. For example, a category holding feeds A and B sends [A, B] and
                        // null.
                        ArrayList<Feed> feeds = new ArrayList<Feed>();
                        Tag tag = null;
                        switch (listItem.getType())
                        {
                            case All:
                                break;
                            case Favorite:
                                break;
                            case Category:
                                // The category entity must be a key in feedsByCategory; showFeeds
                                // builds both the category rows and this map from the same feed
                                // list.
                                feeds.addAll(feedsByCategory.get(listItem.getEntity()));
                                break;
                            case Feed:
                                feeds.add((Feed) ((FeedItem) listItem).getEntity());
                                break;
                            case Tag:
                                tag = (Tag) ((TagItem) listItem).getEntity();
                                break;
                        }
                        // The callback runs only while the fragment is attached to its activity.
                        if (isAdded()) callback.confirmMarkAllRead(listItem.getType(), feeds, tag);
                        handled = true;
                        break;

                    case R.id.contextMenuChangeTagName:
                        ChangeTagDialog changeTagDialog = new ChangeTagDialog();
                        args = new Bundle();
                        args.putParcelable("TAG", (Parcelable) ((TagItem) listItem).getEntity());
                        changeTagDialog.setArguments(args);
                        changeTagDialog.show(getFragmentManager(), ChangeTagDialog.TAG);

                        handled = true;
                        break;

                    case R.id.contextMenuDeleteTag:
                        DeleteTagDialog deleteTagDialog = new DeleteTagDialog();
                        args = new Bundle();
                        args.putParcelable("TAG", (Parcelable) ((TagItem) listItem).getEntity());
                        deleteTagDialog.setArguments(args);
                        deleteTagDialog.show(getFragmentManager(), DeleteTagDialog.className);

                        handled = true;
                        break;

                    default:
                        handled = super.onContextItemSelected(item);
                        break;
                }
                break;

            default:
                // A group this fragment does not own is reported as not handled.
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the onEventMainThread
        // handlers receive events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        // The selected item starts as the same FilterItem object that heads the filter list, so
        // refreshSelection checks the All row on the first pass.
        selectedItem = new FilterItem(HomeTab.All);
        filters.add((FilterItem) selectedItem);
        filters.add(new FilterItem(HomeTab.Favorite));
        // categoriesExpanded records the preference value the current rows were built with;
        // showFeeds re-reads the preference and resets every category when the two differ.
        categoriesExpanded = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_default_categories_expanded", false);
        AppUtils.startSyncFeeds(KCApplication.appContext, false);
        AppUtils.startSyncTags(KCApplication.appContext, false);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_left_drawer_fragment, menu);
        // Every menu item is inflated, then shown or hidden by row type: Mark all read stays
        // visible for every type, the three feed actions only for Feed rows and the two tag
        // actions only for Tag rows. A row type missing from this switch keeps the menu as
        // inflated.
        switch (((CategoryHolder) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.getTag()).getItem().getType())
        {
            case All:
                menu.findItem(R.id.contextMenuEdit).setVisible(false);
                menu.findItem(R.id.contextMenuUnsubscribe).setVisible(false);
                menu.findItem(R.id.contextMenuSetDefaultMobilizer).setVisible(false);
                menu.findItem(R.id.contextMenuMarkAllRead).setVisible(true);
                menu.findItem(R.id.contextMenuChangeTagName).setVisible(false);
                menu.findItem(R.id.contextMenuDeleteTag).setVisible(false);
                break;

            case Category:
                menu.findItem(R.id.contextMenuEdit).setVisible(false);
                menu.findItem(R.id.contextMenuUnsubscribe).setVisible(false);
                menu.findItem(R.id.contextMenuSetDefaultMobilizer).setVisible(false);
                menu.findItem(R.id.contextMenuMarkAllRead).setVisible(true);
                menu.findItem(R.id.contextMenuChangeTagName).setVisible(false);
                menu.findItem(R.id.contextMenuDeleteTag).setVisible(false);
                break;

            case Feed:
                menu.findItem(R.id.contextMenuEdit).setVisible(true);
                menu.findItem(R.id.contextMenuUnsubscribe).setVisible(true);
                menu.findItem(R.id.contextMenuSetDefaultMobilizer).setVisible(true);
                menu.findItem(R.id.contextMenuMarkAllRead).setVisible(true);
                menu.findItem(R.id.contextMenuChangeTagName).setVisible(false);
                menu.findItem(R.id.contextMenuDeleteTag).setVisible(false);
                break;

            case Favorite:
                menu.findItem(R.id.contextMenuEdit).setVisible(false);
                menu.findItem(R.id.contextMenuUnsubscribe).setVisible(false);
                menu.findItem(R.id.contextMenuSetDefaultMobilizer).setVisible(false);
                menu.findItem(R.id.contextMenuMarkAllRead).setVisible(true);
                menu.findItem(R.id.contextMenuChangeTagName).setVisible(false);
                menu.findItem(R.id.contextMenuDeleteTag).setVisible(false);
                break;

            case Tag:
                menu.findItem(R.id.contextMenuEdit).setVisible(false);
                menu.findItem(R.id.contextMenuUnsubscribe).setVisible(false);
                menu.findItem(R.id.contextMenuSetDefaultMobilizer).setVisible(false);
                menu.findItem(R.id.contextMenuMarkAllRead).setVisible(true);
                menu.findItem(R.id.contextMenuChangeTagName).setVisible(true);
                menu.findItem(R.id.contextMenuDeleteTag).setVisible(true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // A new view and new adapters are built on each call, but they wrap the filters,
        // categoryItems and tagItems fields, which keep their contents across view recreation.
        rootView = inflater.inflate(R.layout.frag_left_drawer, container, false);
        adapter = new MergeAdapter();
        drawerList = (ListView) rootView.findViewById(R.id.drawerLV);
        filterAdapter = new FilterAdapter(getActivity(), filters);
        itemAdapter = new FeedAdapter(getActivity(), categoryItems);
        // The order of these adapter.add calls fixes the row order of the drawer: filters, feed
        // header, no-feeds message, feeds, tag header, no-tags message, tags, then the add-feed
        // row.
        adapter.addAdapter(filterAdapter);

        // Feed header
        feedHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.left_drawer_feed_header, drawerList, false);
        feedTitleView = (TextView) feedHeaderView.findViewById(R.id.rowTitle);
        feedProgress = (ProgressBar) feedHeaderView.findViewById(R.id.rowRefreshPB);
        feedRefreshButton = (ImageButton) feedHeaderView.findViewById(R.id.rowRefresh);
        // Tapping the refresh button in the feed header hands this fragment to
        // SyncFeedsClickListener.
        feedRefreshButton.setOnClickListener(new SyncFeedsClickListener(this));
        ((TextView) feedHeaderView.findViewById(R.id.rowTitle)).setText(getActivity().getResources().getString(R.string.drawer_categories_title));
        // The header is added as a plain view row, so it scrolls with the list instead of staying
        // fixed.
        adapter.addView(feedHeaderView);

        // Message for no feeds
        View noFeedsView = LayoutInflater.from(getActivity()).inflate(R.layout.left_no_feeds, drawerList, false);
        noFeedsText = (TextView) noFeedsView.findViewById(R.id.text);
        // The message starts hidden; showFeeds shows it once a load returns no feeds.
        noFeedsText.setVisibility(View.GONE);
        adapter.addView(noFeedsView);
        // Feed and category rows come right after the no-feeds message, so that message sits
        // directly under the feed header.
        adapter.addAdapter(itemAdapter);

        // Tag header
        tagAdapter = new TagAdapter(getActivity(), tagItems);
        tagHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.left_drawer_tag_header, drawerList, false);
        tagTitleView = (TextView) tagHeaderView.findViewById(R.id.rowTitle);
        tagProgress = (ProgressBar) tagHeaderView.findViewById(R.id.rowRefreshPB);
        tagRefreshButton = (ImageButton) tagHeaderView.findViewById(R.id.rowRefresh);
        tagRefreshButton.setOnClickListener(new SyncTagsClickListener(this));
        ((TextView) tagHeaderView.findViewById(R.id.rowTitle)).setText(getActivity().getResources().getString(R.string.drawer_tags_title));
        adapter.addView(tagHeaderView);

        // Message for no tags
        View noTagsView = LayoutInflater.from(getActivity()).inflate(R.layout.left_no_tags, drawerList, false);
        noTagsText = (TextView) noTagsView.findViewById(R.id.text);
        noTagsText.setVisibility(View.GONE);
        adapter.addView(noTagsView);
        // Tag rows follow the no-tags message, which mirrors the feed section.
        adapter.addAdapter(tagAdapter);

        // Add feed button
        ViewGroup addFeedView = (ViewGroup) inflater.inflate(R.layout.left_drawer_add, null);
        addFeedButton = (Button) addFeedView.findViewById(R.id.addFeed);
        addFeedButton.setOnClickListener(new SearchClickListener(this));
        adapter.addView(addFeedView);
        // The merge adapter is set only after every section has been added, so the list appears
        // with its full row order.
        drawerList.setAdapter(adapter);

        // Add drawer list listeners
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        // Read the saved position, if any
        if (savedInstanceState != null)
        {
            // Reads the checked position that onSaveInstanceState stored under the same key.
            savedPosition = savedInstanceState.getInt("POSITION");
        }

        // Add context menu
        registerForContextMenu(drawerList);

        itemAdapter.setItemListener(new NoOpItemListener(this));

        // Runs after the adapters and progress bars exist, because reloadFeeds shows the feed
        // progress bar and also calls reloadTags.
        reloadFeeds();

        // Font size is applied last, once the header and message text views it resizes have been
        // assigned.
        applyFontSize(AppPreferences.getDetailFontSize());
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls methods with this name on the main thread, so the handlers below may touch
     * views directly.
     */
    public void onEventMainThread(FontSizeEvent event)
    {
        switch (event.status)
        {
            case SUCCESS:
                // Only successful results apply the new font size. Other statuses are ignored.
                applyFontSize(event.entity);
                break;
        }
    }

    public void onEventMainThread(FeedSyncEvent event)
    {
        switch (event.status)
        {
            // Feed load progress comes from FeedSyncEvent. SUCCESS reloads the drawer's feed list;
            // FAILED only hides the progress bar.
            case STARTED:
                feedsLoading = true;
                feedProgress.setVisibility(View.VISIBLE);
                break;

            case SUCCESS:
                feedsLoading = false;
                feedProgress.setVisibility(View.GONE);
                // A finished sync reloads the stored feeds; reloadFeeds also reloads tags.
                reloadFeeds();
                break;

            case FAILED:
                feedsLoading = false;
                feedProgress.setVisibility(View.GONE);
                break;
        }

        // Runs for every status, STARTED included, so any shared progress dialog closes as soon as
        // a sync event arrives.
        com.basekit.android.lib.util.ProgressDialogs.dismiss();
    }

    /**
     * INTERMEDIATE keeps the progress bar visible but still reloads tags, so partial results
     * appear while the sync goes on.
     */
    public void onEventMainThread(TagSyncEvent event)
    {
        switch (event.status)
        {
            case STARTED:
                tagsLoading = true;
                tagProgress.setVisibility(View.VISIBLE);
                break;

            case INTERMEDIATE:
                tagsLoading = true;
                tagProgress.setVisibility(View.VISIBLE);
                reloadTags();
                break;

            case SUCCESS:
                tagsLoading = false;
                tagProgress.setVisibility(View.GONE);
                reloadTags();
                break;

            case FAILED:
                tagsLoading = false;
                tagProgress.setVisibility(View.GONE);
                break;
        }

        // As in the feed handler, the progress dialog is dismissed for every tag sync status.
        com.basekit.android.lib.util.ProgressDialogs.dismiss();
    }

    @Override
    public void onResume()
    {
        // Each resume asks for a reload; nothing new starts while a feed load task is still held.
        super.onResume();
        reloadFeeds();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the ListView's checked row position; onCreateView reads it back into
        // savedPosition.
        outState.putInt("POSITION", drawerList.getCheckedItemPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    // Instance methods
    // --------------------------------------------------------------------------------------------

    private void applyFontSize(FontSize size)
    {
        // The three row adapters get the size first, then each header and message view gets a
        // pixel size from the dimension resource that ElementDimens picks for that size.
        itemAdapter.setFontSize(size);
        filterAdapter.setFontSize(size);
        tagAdapter.setFontSize(size);
        // The null checks let this run before onCreateView has assigned the views.
        if (feedTitleView != null)
            feedTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext
                    .getResources().getDimension(ElementDimens.DRAWER_HEADER.dimenFor(size)));
        if (tagTitleView != null)
            tagTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext.getResources()
                    .getDimension(ElementDimens.DRAWER_HEADER.dimenFor(size)));
        if (noFeedsText != null)
            noFeedsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext.getResources()
                    .getDimension(ElementDimens.DRAWER_NO_LIST_MSG.dimenFor(size)));
        if (noTagsText != null)
            noTagsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext.getResources()
                    .getDimension(ElementDimens.DRAWER_NO_LIST_MSG.dimenFor(size)));
        // Notifying the merge adapter redraws every section with the new sizes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes a freshly loaded feed list and rebuilds the feed section. The passed list itself is
     * changed by filterUnreadFeeds. Rows come out as uncategorized feeds first, then each category
     * followed by its feeds, in the key order of the HashMap, which is unsorted.
     */
    void showFeeds(ArrayList<Feed> loadedFeeds)
    {
        // Filtering runs before the empty check, so a list whose feeds are all read and hidden
        // shows the unread-specific message.
        filterUnreadFeeds(loadedFeeds);

        if (loadedFeeds == null || loadedFeeds.isEmpty())
        {
            // Example: with the Unread list filter and hide-read-feeds both on, an empty list
            // shows left_no_feeds_unread; any other setting shows left_no_feeds.
            if ((AppPreferences.getDefaultListFilter() == ListFilter.Unread) && AppPreferences.isHideReadFeeds())
                noFeedsText.setText(R.string.left_no_feeds_unread);
            else noFeedsText.setText(R.string.left_no_feeds);
            noFeedsText.setVisibility(View.VISIBLE);
        }
        else
        {
            noFeedsText.setVisibility(View.GONE);
        }

        boolean defaultCategoriesExpanded = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_default_categories_expanded", false);
        // Expand/Collapse feeds based on setting
        if (defaultCategoriesExpanded != categoriesExpanded)
        {
            expandCategories(categoryItems, defaultCategoriesExpanded);
            categoriesExpanded = defaultCategoriesExpanded;
        }

        // this.feeds becomes a copy of the filtered list; a null input leaves it empty.
        this.feeds.clear();
        if (loadedFeeds != null) this.feeds.addAll(loadedFeeds);
        this.feedsByCategory.clear();
        this.feedsByCategory.putAll(AppUtils.groupFeedsByCategory(this.feeds));
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        // The null key of feedsByCategory holds feeds with no category; they become FeedItems with
        // a null parent.
        ArrayList<Feed> uncategorizedFeeds = feedsByCategory.get(null);
        int totalFeedsCount = 0;
        if (uncategorizedFeeds != null) {

            for (Feed feed : uncategorizedFeeds)
            {
                listItems.add(new FeedItem(feed, null));
            }
        }

        // Add categorized feeds
        for (Category category : feedsByCategory.keySet())
        {
            if (category != null)
            {
                int count = 0;
                ArrayList<Feed> categoryFeeds = feedsByCategory.get(category);
                if(categoryFeeds != null) {
                    for (Feed feed : categoryFeeds) {
                        count += feed.getUnreadCount();
                    }
                    // A category's unread count becomes the sum over its feeds. For example, feeds
                    // with 2 and 4 give 6.
                    category.setUnreadCount(count);
                }
                // A new category row starts with the preference's expanded state; the restore loop
                // below may override it from the previous rows.
                CategoryItem categoryItem = new CategoryItem(category, defaultCategoriesExpanded);
                listItems.add(categoryItem);
                ArrayList<Feed> feeds = feedsByCategory.get(category);
                if (feeds != null) {

                    for (Feed feed : feeds)
                    {
                        FeedItem feedItem = new FeedItem(feed, categoryItem);
                        // Feeds under a collapsed category are hidden rows, not removed rows.
                        feedItem.setHidden(!categoryItem.isExpanded());
                        listItems.add(feedItem);
                    }
                }
            }
        }

        // The All filter count is the sum of getUnreadCount over every feed, each counted once
        // even when it stands in several categories. For example, feeds with 3, 0 and 5 give 8.
        for (Feed feed : this.feeds) totalFeedsCount += feed.getUnreadCount();
        // Update the filter count for all
        for (FilterItem fitem : filters) {
            // Only the All filter gets a count; the Favorite filter's count is not touched here.
            if(fitem.getFilter() == HomeTab.All){
                fitem.setCount(totalFeedsCount);
                break;
            }
        }

        // Restore collapsed, selected and hidden properties
        for (ListItem li : listItems)
        {
            // A row already present in the old list keeps its previous expanded or hidden state;
            // matching goes through the ListItem's contains and indexOf, so it depends on ListItem
            // equality.
            if (categoryItems.contains(li))
            {
                ListItem item = categoryItems.get(categoryItems.indexOf(li));
                if (li instanceof CategoryItem)
                {
                    ((CategoryItem) li).setExpanded(((CategoryItem) item).isExpanded());
                }
                else if (li instanceof FeedItem)
                {
                    ((FeedItem) li).setHidden(((FeedItem) item).isHidden());
                }
            }
            else if (li instanceof FeedItem)
            {
                // A feed row new to the list follows its parent: with no parent it is shown, and
                // with a parent matched in the old rows it takes that category's old expanded
                // state and is hidden if that category was collapsed. For example, a new feed in a
                // category the user collapsed earlier comes in hidden.
                FeedItem feedItem = (FeedItem) li;
                CategoryItem category = (CategoryItem) feedItem.getParent();
                if (category == null)
                {
                     feedItem.setHidden(false);
                }
                else if (categoryItems.contains(category))
                {
                    category = (CategoryItem) categoryItems.get(categoryItems.indexOf(category));
                    ((CategoryItem) feedItem.getParent()).setExpanded(category.isExpanded());
                    feedItem.setHidden(!category.isExpanded());
                }
            }
        }

        // The contents are replaced in place, so categoryItems stays the same list object that was
        // passed to FeedAdapter in onCreateView.
        categoryItems.clear();
        categoryItems.addAll(listItems);
        // Check marks are set again on the new row objects before the adapter redraws.
        refreshSelection();

        adapter.notifyDataSetChanged();
    }

    /**
     * Sets every category that has at least one feed row to the given state and hides or shows its
     * feeds to match; feeds with no parent are always shown. A category with no feed rows keeps
     * its state, and a null list does nothing.
     */
    private void expandCategories(ArrayList<ListItem> categoryItems, boolean defaultCategoriesExpanded)
    {
        if (categoryItems != null)
        {
            for (ListItem li : categoryItems)
            {
                if (li instanceof FeedItem)
                {
                    FeedItem feedItem = (FeedItem) li;
                    CategoryItem category = (CategoryItem) feedItem.getParent();
                    if (category == null)
                    {
                        feedItem.setHidden(false);
                    }
                    else
                    {
                        category.setExpanded(defaultCategoriesExpanded);
                        feedItem.setHidden(!defaultCategoriesExpanded);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the tag section from a loaded list. It trims read tags and chooses the empty
     * message the same way as showFeeds, but tags form a flat list with no carried-over state.
     */
    final void onTagsLoaded(ArrayList<Tag> tags)
    {
        // As with feeds, this changes the caller's list, and it runs before the empty check.
        filterUnreadTags(tags);

        if (tags == null || tags.isEmpty())
        {
            if ((AppPreferences.getDefaultListFilter() == ListFilter.Unread) && AppPreferences.isHideReadTags())
                noTagsText.setText(R.string.left_no_tags_unread);
            else noTagsText.setText(R.string.left_no_tags);
            noTagsText.setVisibility(View.VISIBLE);
        }
        else
        {
            noTagsText.setVisibility(View.GONE);
        }

        // The list is emptied and refilled in place, so it stays the object that was given to
        // TagAdapter.
        this.tagItems.clear();
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        if (tags != null)
        {
            for (Tag tag : tags)
            {
                listItems.add(new TagItem(tag));
            }
        }
        this.tagItems.addAll(listItems);
        // Selection is re-marked so a selected tag stays checked on its new TagItem.
        refreshSelection();

        adapter.notifyDataSetChanged();
    }

    /**
     * Removes, in place, the feeds with no unread entries, but only when the list filter is Unread
     * and read feeds are hidden; a null list does nothing.
     */
    private void filterUnreadFeeds(ArrayList<Feed> feeds)
    {
        ArrayList<Feed> feedsToRemove;
        if (feeds != null)
        {
            if ((AppPreferences.getDefaultListFilter() == ListFilter.Unread) && AppPreferences.isHideReadFeeds())
            {
                feedsToRemove = new ArrayList<Feed>();
                for (Feed feed : feeds)
                {
                    // Only when the list filter is Unread and read feeds are hidden: feeds whose
                    // getUnreadCount is zero or negative are dropped.
                    if (feed.getUnreadCount() <= 0) feedsToRemove.add(feed);
                }

                // Removal goes through removeAll, so it uses Feed equality.
                feeds.removeAll(feedsToRemove);
            }
        }
    }

    /**
     * Mirrors filterUnreadFeeds for tags, using the hide-read-tags preference.
     */
    private void filterUnreadTags(ArrayList<Tag> tags)
    {
        ArrayList<Tag> tagsToRemove;
        if (tags != null)
        {
            if ((AppPreferences.getDefaultListFilter() == ListFilter.Unread) && AppPreferences.isHideReadTags())
            {
                tagsToRemove = new ArrayList<Tag>();
                for (Tag tag : tags)
                {
                    // Same rule for tags: under the Unread filter with read tags hidden, tags
                    // whose getUnreadCount is zero or negative are dropped.
                    if (tag.getUnreadCount() <= 0) tagsToRemove.add(tag);
                }

                tags.removeAll(tagsToRemove);
            }
        }
    }

    /**
     * Clears every check mark in the filter, feed and tag sections, then checks each row whose key
     * equals the selected item's key and is not hidden. A selected feed inside a collapsed
     * category therefore leaves no row checked, and a null selected key checks nothing.
     */
    final void refreshSelection()
    {
        if (selectedItem != null)
        {
            for (ListItem listItem : filters)
            {
                listItem.setChecked(false);
                if (selectedItem.getKey() != null && selectedItem.getKey().equals(listItem.getKey()) && !listItem.isHidden()) listItem.setChecked(true);
            }
            for (ListItem listItem : categoryItems)
            {
                listItem.setChecked(false);
                if (selectedItem.getKey() != null && selectedItem.getKey().equals(listItem.getKey()) && !listItem.isHidden()) listItem.setChecked(true);
            }
            for (ListItem listItem : tagItems)
            {
                listItem.setChecked(false);
                if (selectedItem.getKey() != null && selectedItem.getKey().equals(listItem.getKey()) && !listItem.isHidden()) listItem.setChecked(true);
            }
        }
    }

    /**
     * Starts a feed load only when no feed task is held and the fragment is attached; otherwise it
     * does nothing for feeds. Tags are reloaded on every call either way.
     */
    public void reloadFeeds()
    {
        if (loadFeedsTask == null && isAdded())
        {
            feedsLoading = false;
            feedProgress.setVisibility(View.VISIBLE);
            // The task goes to the shared application executor instead of the default AsyncTask
            // executor.
            loadFeedsTask = new LoadFeedsTask(this).executeOnExecutor(KCApplication.executor);
        }
        reloadTags();
    }

    public void reloadTags()
    {
        // Like reloadFeeds, this skips the start while a tag task is held or the fragment is
        // detached.
        if (loadTagsTask == null && isAdded())
        {
            tagProgress.setVisibility(View.VISIBLE);
            loadTagsTask = new LoadTagsTask(this).executeOnExecutor(KCApplication.executor);
        }
    }


    // Data members
    // --------------------------------------------------------------------------------------------
    public static final String TAG = DrawerFragment.class.getName();
    /**
     * Set in onAttach; used only for the mark-all-read confirmation.
     */
    FeedListCallback callback;

    private TextView feedTitleView;
    private TextView tagTitleView;
    private TextView noFeedsText;
    private TextView noTagsText;

    /**
     * True between a feed sync STARTED event and its SUCCESS or FAILED event.
     */
    protected boolean feedsLoading;
    @SuppressWarnings("unused")
    protected boolean tagsLoading;

    private View rootView;
    private FilterAdapter filterAdapter;
    private FeedAdapter itemAdapter;
    /**
     * The single adapter set on the ListView; every section change must notify it for the list to
     * redraw.
     */
    MergeAdapter adapter;
    private ListView drawerList;

    /**
     * The feeds from the latest showFeeds call, after read feeds have been trimmed.
     */
    ArrayList<Feed> feeds = new ArrayList<Feed>();
    private ArrayList<FilterItem> filters = new ArrayList<FilterItem>();
    /**
     * Category and feed rows mixed in display order; it also remembers expanded and hidden state
     * between rebuilds.
     */
    private ArrayList<ListItem> categoryItems = new ArrayList<ListItem>();
    private ArrayList<ListItem> tagItems = new ArrayList<ListItem>();

    private TagAdapter tagAdapter;

    /**
     * The same feeds grouped by category, with the null key for uncategorized feeds; mark-all-read
     * on a category reads it.
     */
    HashMap<Category, ArrayList<Feed>> feedsByCategory = new HashMap<Category, ArrayList<Feed>>();

    /**
     * Compared by key in refreshSelection, so it can match a newly built row after a reload.
     */
    ListItem selectedItem = null;
    public boolean visible = true;

    /**
     * The category-expansion preference value the current rows reflect.
     */
    private boolean categoriesExpanded;

    /**
     * While this is non-null, reloadFeeds starts no new feed load.
     */
    AsyncTask loadFeedsTask;
    AsyncTask loadTagsTask;

    private View feedHeaderView;
    private ImageButton feedRefreshButton;
    private Button addFeedButton;
    /**
     * The checked list position read from saved state in onCreateView.
     */
    private int savedPosition;
    ProgressBar feedProgress;
    private View tagHeaderView;
    private ImageButton tagRefreshButton;
    ProgressBar tagProgress;

}
