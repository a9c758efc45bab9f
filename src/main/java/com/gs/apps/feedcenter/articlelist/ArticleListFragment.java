package com.gs.apps.feedcenter.articlelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.activity.EntriesSaveTask;
import com.gs.apps.feedcenter.adapter.ArticleActionListener;
import com.gs.apps.feedcenter.adapter.ArticleListAdapter;
import com.gs.apps.feedcenter.event.FontSizeEvent;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.event.ViewModeEvent;
import com.gs.apps.feedcenter.event.ImagesOnlyOnWifiEvent;
import com.gs.apps.feedcenter.event.WifiStateEvent;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.event.MobileStateEvent;
import com.gs.apps.feedcenter.sort.EntryDateComparator;
import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.entity.ListFilter;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.entity.ViewMode;
import com.gs.apps.feedcenter.item.ListItem;
import com.gs.apps.feedcenter.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows SharedLists.entries in a pull-to-refresh grid. The host activity must implement
 * ArticleListListener. The sync, filter and query tasks are each started only while their field is
 * null.
 */
public class ArticleListFragment extends Fragment implements ArticleActionListener {

    public static final String TAG = ArticleListFragment.class.getName();

    ArrayList<Feed> feedList = new ArrayList<Feed>();

    ListItem drawerItem;
    String sortOrder = "PUBLISHED DESC";

    PullToRefreshGridView gridView;
    LoadMoreAdapter adapter;
    protected boolean markAllChanged;
    ArticleListListener listener;
    BroadcastReceiver staleReceiver = new StaleReceiver(this);

    EntityScope scope;
    Category category;
    Tag tag;
    ListFilter filter;
    String searchQuery;
    boolean silent;

    AsyncTask syncTask;
    AsyncTask filterTask;
    AsyncTask queryTask;
    private String pendingEntryId;
    private int animationDuration;
    private ViewMode viewMode;
    boolean stopped;
    private ViewGroup contentLayout;
    private ViewGroup noContentView;
    private ViewGroup searchNoResultLayout;
    private TextView searchNoResult;
    ProgressBar loadingSpinner;


    /**
     * Sets unread to the opposite of the flag and clears synced on each entry. When the flag is
     * set, entries with an enclosure are skipped. For example, with three entries, one of them
     * with an enclosure, and read true, two entries are changed and written in the background.
     */
    @Override
    public void onArticlesMarked(ArrayList<Entry> entries, boolean read) {
        ArrayList<Entry> stays = new ArrayList<Entry>();
        for (Entry e : entries) {
            // Entries with an enclosure are left unchanged when the flag is set.
            if (read && e.hasEnclosure()) {
                stays.add(e);
            } else {
                e.setUnread(!read);
                e.setSynced(false);
            }
        }
        // The caller's list is changed in place, so afterwards it holds only the entries handed to
        // the update task.
        entries.removeAll(stays);
        // Redraws before the background write so the rows show the new state at once.
        adapter.notifyDataSetChanged();
        new EntriesSaveTask(entries, false)
                .executeOnExecutor(KCApplication.executor);
    }

    @Override
    public void onMarkAllChanged(boolean changed) {
        // ScrollFlagTouchListener reads and clears this on the next finger-up.
        markAllChanged = changed;
    }

    public void setSearchQuery(String searchQuery) {
        // A null or empty query clears the search without reloading. A non-empty one is stored
        // lowercased and triggers a reload.
        this.searchQuery = !TextUtils.isEmpty(searchQuery) ? searchQuery.toLowerCase() : null;

        if (this.searchQuery != null) {
            reload();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at once with a RuntimeException naming the activity class when it does not
        // implement ArticleListListener.
        if (activity instanceof ArticleListListener) {
            listener = (ArticleListListener) activity;
        } else {
            throw new RuntimeException(
                    activity.getClass().getSimpleName()
                            + " should implement "
                            + ArticleListListener.class.getSimpleName());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // Items outside this group fall through with false and are not passed to super.
        if (item.getGroupId() == R.id.contextListFragmentGroup) {
            // pos is used directly as an index into SharedLists.entries, so grid positions must
            // match that list's order.
            int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            View view = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView;
            CheckBox favorite = (CheckBox) view.findViewById(R.id.rowFavorite);
            CheckBox markAllAboveRead = (CheckBox) view.findViewById(R.id.rowMarkAllAboveRead);

            switch (item.getItemId()) {
                case R.id.contextMenuArticleShareProvider:
                    ShareActionProvider shareActionProvider =
                            (ShareActionProvider) item.getActionProvider();
                    AppUtils.setShareIntent(SharedLists.entries.get(pos), shareActionProvider);
                    handled = true;
                    break;

                case R.id.contextMenuEditTag:
                    EditTagsDialogFragment dialog = new EditTagsDialogFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("ENTRY", SharedLists.entries.get(pos));
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), EditTagsDialogFragment.TAG);
                    handled = true;
                    break;

                case R.id.contextMenuMarkAsRead:
                    markAllAboveRead.setChecked(true);
                    // This direct flag change applies even to an entry with an enclosure, which
                    // onArticlesMarked then leaves out of the update task.
                    SharedLists.entries.get(pos).setUnread(false);
                    // The entry is copied out of SharedLists.entries because onArticlesMarked
                    // removes items from the list it is given. A subList view would pass those
                    // removals through to the shared list.
                    onArticlesMarked(
                            new ArrayList<Entry>(SharedLists.entries.subList(
                                            pos, pos + 1)),
                            true);
                    handled = true;
                    break;

                case R.id.contextMenuMarkAsUnread:
                    markAllAboveRead.setChecked(false);
                    SharedLists.entries.get(pos).setUnread(true);
                    onArticlesMarked(
                            new ArrayList<Entry>(SharedLists.entries.subList(
                                            pos, pos + 1)),
                            false);
                    handled = true;
                    break;

                case R.id.contextMenuMarkFavorite:
                    // setChecked comes first so the checkbox's click handler sees the wanted
                    // state. callOnClick runs that handler without toggling the box.
                    favorite.setChecked(true);
                    favorite.callOnClick();
                    handled = true;
                    break;

                case R.id.contextMenuUnmarkFavorite:
                    favorite.setChecked(false);
                    favorite.callOnClick();
                    handled = true;
                    break;

                case R.id.contextMenuMarkAllAboveRead:
                    markAllAboveRead.setChecked(true);
                    SharedLists.entries.get(pos).setUnread(false);
                    // Covers rows 0 through pos inclusive, so pos 4 marks five entries. Only the
                    // pressed row's checkbox is set here.
                    onArticlesMarked(
                            new ArrayList<Entry>(SharedLists.entries.subList(
                                    0, pos + 1)),
                            true);
                    handled = true;
                    break;

                case R.id.contextMenuMarkAllAboveUnread:
                    markAllAboveRead.setChecked(false);
                    SharedLists.entries.get(pos).setUnread(true);
                    onArticlesMarked(
                            new ArrayList<Entry>(SharedLists.entries.subList(
                                    0, pos + 1)),
                            false);
                    handled = true;
                    break;

                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared lists are static state, so a new fragment starts empty. Registration here
        // pairs with unregister in onDestroy, which means events can arrive before the view and
        // adapter exist.
        SharedLists.entries.clear();
        SharedLists.entryIds.clear();
        EventBus.getDefault().register(this);

        viewMode = AppUtils.getDefaultView();

        Bundle args = getArguments();
        if (args != null) {
            drawerItem = (ListItem) args.getSerializable("DRAWER_ITEM");
            // When arguments are present they must carry DRAWER_ITEM. Without arguments, scope,
            // category, tag and filter stay null.
            scope = drawerItem.getType();

            feedList = args.getParcelableArrayList("FEED_LIST");
            category = args.getParcelable("CATEGORY");
            tag = args.getParcelable("TAG");
            filter = (ListFilter) args.getSerializable("FILTER_SELECTED");

            // A missing FEED_LIST becomes an empty list, so feedList is never null.
            if (feedList == null) feedList = new ArrayList();
        }

        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        setHasOptionsMenu(true);
    }

    /**
     * Shows only the action that flips each row checkbox. Unmark appears when favorite is checked,
     * and the unread pair appears when the read box is checked.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_list_fragment, menu);
        View view = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;

        CheckBox favorite = (CheckBox) view.findViewById(R.id.rowFavorite);
        if (favorite.isChecked()) {
            menu.findItem(R.id.contextMenuMarkFavorite).setVisible(false);
            menu.findItem(R.id.contextMenuUnmarkFavorite).setVisible(true);
        } else {
            menu.findItem(R.id.contextMenuMarkFavorite).setVisible(true);
            menu.findItem(R.id.contextMenuUnmarkFavorite).setVisible(false);
        }

        if (((CheckBox) view.findViewById(R.id.rowMarkAllAboveRead)).isChecked()) {
            menu.findItem(R.id.contextMenuMarkAllAboveRead).setVisible(false);
            menu.findItem(R.id.contextMenuMarkAllAboveUnread).setVisible(true);
            menu.findItem(R.id.contextMenuMarkAsRead).setVisible(false);
            menu.findItem(R.id.contextMenuMarkAsUnread).setVisible(true);
        } else {
            menu.findItem(R.id.contextMenuMarkAllAboveRead).setVisible(true);
            menu.findItem(R.id.contextMenuMarkAllAboveUnread).setVisible(false);
            menu.findItem(R.id.contextMenuMarkAsRead).setVisible(true);
            menu.findItem(R.id.contextMenuMarkAsUnread).setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_article_list, container, false);
        contentLayout = (ViewGroup) view.findViewById(R.id.contentLayout);
        noContentView = (ViewGroup) view.findViewById(R.id.noContentView);
        searchNoResultLayout = (ViewGroup) view.findViewById(R.id.searchNoResultLayout);
        searchNoResultLayout.setOnTouchListener(new ConsumeTouchListener(this));
        searchNoResult = (TextView) view.findViewById(R.id.searchNoResult);
        loadingSpinner = (ProgressBar) view.findViewById(R.id.loadingSpinner);
        listener.setLowProfileFlags(false);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.articleGrid);
        gridView.getRefreshableView()
                .setOnTouchListener(new ScrollFlagTouchListener(this));
        gridView.getRefreshableView().setSelector(
                android.R.color.transparent);
        gridView.setOnScrollListener(new ScrollPauseListener(this));
        // On first creation adapter is still null here. reload() below builds it through
        // setViewMode when no filter task is running.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new EntryClickListener(this));
        gridView.setOnRefreshListener(new RefreshListener(this));

        // Must follow the view lookups, since reload touches contentLayout, loadingSpinner and
        // gridView.
        reload();
        // Registered on the inner GridView so menuInfo arrives as AdapterContextMenuInfo carrying
        // the row position.
        registerForContextMenu(gridView.getRefreshableView());
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ImagesOnlyOnWifiEvent event) {
        // adapter can be null because events are received from onCreate on, before onCreateView
        // builds it.
        if (adapter != null) {
            adapter.setImagesOnlyOnWifi(event.value);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(WifiStateEvent event) {
        if (adapter != null) {
            adapter.setWifiConnected(event.value);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(MobileStateEvent event) {
        if (adapter != null) {
            adapter.setMobileConnected(event.value);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(FeedSyncEvent event) {
        // A sync that ends while the list is empty, as the first one after sign-in, fills it.
        if (event.status == EventStatus.SUCCESS && adapter != null && SharedLists.entries.isEmpty()) {
            reload();
        }
    }

    public void onEventMainThread(FontSizeEvent event) {
        switch (event.status) {
            case SUCCESS:
                if (adapter != null) updateFontSize(event.entity);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ListEvent event) {
        switch (event.status) {
            case SUCCESS:
                showEntries(event.items, event.label);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ViewModeEvent event) {
        switch (event.status) {
            case SUCCESS:
                if (adapter != null) setViewMode(event.viewMode);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menuRefresh:
                refresh();
                break;
            case R.id.menuMarkAllRead:
                listener.confirmMarkAllRead(scope, feedList, tag);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries a scroll requested before the grid or entries were ready. scrollToEntry keeps the
        // id even when it returns early.
        scrollToEntry(pendingEntryId);
    }

    @Override
    public void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    /**
     * end is clamped to the id count, so with 25 ids loadRange(20, 40) queries 20 to 25. start is
     * not clamped and must lie between 0 and end. The copy keeps the query off the shared list's
     * view.
     */
    void loadRange(int start, int end) {
        if (end > SharedLists.entryIds.size()) {
            end = SharedLists.entryIds.size();
        }
        List<String> range = SharedLists.entryIds.subList(start, end);
        startQuery(new ArrayList<String>(range));
    }

    private void updateFontSize(FontSize value) {
        adapter.setFontSize(value);
        adapter.notifyDataSetChanged();
    }

    // Drops ids that are not part of the loaded id list.
    private void retainKnownEntries(ArrayList<String> lists) {
        // Null or empty input is left as is. Otherwise unknown ids are removed from the caller's
        // list in place.
        if (lists == null || lists.isEmpty()) return;

        ArrayList<String> removeList = new ArrayList<String>();
        for (String l : lists) {
            if (!SharedLists.entryIds.contains(l))
                removeList.add(l);
        }
        lists.removeAll(removeList);
    }

    private void showEntries(ArrayList<String> entries, String currentEntry) {
        // Scrolls first so the id is kept as pending even if the entry is not loaded yet.
        scrollToEntry(currentEntry);
        startQuery(entries);
    }

    /**
     * Sorts in place; null is ignored.
     */
    void sortEntries(ArrayList<Entry> feeds) {
        if (feeds != null) {
            Collections.sort(feeds, EntryDateComparator.getInstance());
        }
    }

    private void startQuery(ArrayList<String> entries) {
        // Only one query runs at a time, and a call while queryTask is set is dropped, not queued.
        // If no known ids remain, the ids of the feeds already shown are queried instead.
        if (queryTask == null) {
            retainKnownEntries(entries);
            ArrayList<String> query = (entries == null || entries.isEmpty())
                    ? AppUtils.getEntryIds(SharedLists.entries) : entries;
            queryTask = new ArticleQueryTask(this, query)
                    .executeOnExecutor(KCApplication.executor);
        }
    }

    /**
     * Shows the loaded entries in date order.
     */
    static void showFeeds(ArticleListFragment fragment, ArrayList<Entry> feeds) {
        fragment.sortEntries(feeds);
        fragment.showContent();
    }

    final void updateFooter() {
        adapter.notifyDataSetChanged();
    }

    final void showContent() {
        // Runs only while the content is hidden, so repeated calls do not restart the fade.
        // setListener(null) drops any listener left on this view's animator by an earlier
        // animation.
        if (contentLayout.getVisibility() != View.VISIBLE) {
            // Show contentView
            contentLayout.setAlpha(0f);
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.animate()
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(null);

            // Hide loading view
            loadingSpinner.animate()
                    .alpha(0f)
                    .setDuration(animationDuration)
                    .setListener(new HideListSpinnerListener(this));
        }
    }

    final void refresh() {
        // A download starts only when no sync task is pending and the check on the application
        // context passes. It runs on the network executor, unlike the local tasks.
        if (syncTask == null
                && com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable(KCApplication.appContext)) {
            // The host is called only while the fragment is added.
            if (isAdded()) {
                listener.setLowProfileFlags(true);
            }
            syncTask = new ArticleDownloadTask(this)
                    .executeOnExecutor(KCApplication.executor);
        }
    }

    final void updateEmptyState() {
        // Both empty views are hidden first, so at most one shows, and only when feeds is empty.
        // The message shows the query in its lowercased form.
        searchNoResultLayout.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        if (SharedLists.entries.isEmpty()) {
            if (!TextUtils.isEmpty(searchQuery)) {
                searchNoResult.setText(String.format(getResources()
                        .getString(R.string.search_no_result), searchQuery));
                searchNoResultLayout.setAlpha(0f);
                searchNoResultLayout.setVisibility(View.VISIBLE);
                searchNoResultLayout.animate()
                        .alpha(1f)
                        .setDuration(animationDuration)
                        .setListener(null);

            } else {
                noContentView.setAlpha(0f);
                noContentView.setVisibility(View.VISIBLE);
                noContentView.animate()
                        .alpha(1f)
                        .setDuration(animationDuration)
                        .setListener(null);

            }
        }
    }

    public void reload() {
        // While a filter task is set, further reloads are ignored.
        if (filterTask == null) {
            // Only clear the lists when a new filter task is started.
            setViewMode(viewMode);
            SharedLists.entries.clear();
            SharedLists.entryIds.clear();

            contentLayout.setVisibility(View.GONE);
            // Alpha is reset because showContent fades the spinner to zero.
            loadingSpinner.setAlpha(1f);
            loadingSpinner.setVisibility(View.VISIBLE);

            adapter.notifyDataSetChanged();
            adapter.onDataReady();
            filterTask = new ArticleFilterTask(this)
                    .executeOnExecutor(KCApplication.executor);

        }
    }

    /**
     * Each call replaces the adapter with a new one over SharedLists.entries and resets the grid's
     * column count and spacing. Load-more starts disabled.
     */
    public void setViewMode(ViewMode mode) {
        viewMode = mode;
        gridView.getRefreshableView().setNumColumns(getResources().getInteger(viewMode.getColumnCountRes()));
        gridView.getRefreshableView().setVerticalSpacing(getResources().getDimensionPixelSize(viewMode.getVerticalSpacingRes()));
        gridView.getRefreshableView().setHorizontalSpacing(getResources().getDimensionPixelSize(viewMode.getHorizontalSpacingRes()));
        switch (viewMode) {
            case Grid:
                adapter = new LoadMoreAdapter(
                        this,
                        new ArticleListAdapter(getActivity(),
                                ViewMode.Grid, SharedLists.entries,
                                searchQuery, this));
                break;
            case List:
            // Any mode other than Grid uses the list layout.
            default:
                adapter = new LoadMoreAdapter(
                        this,
                        new ArticleListAdapter(getActivity(),
                                ViewMode.List, SharedLists.entries,
                                searchQuery, this));
                break;
        }

        adapter.stopAppending();
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void scrollToEntry(String entryId) {
        // The id is kept even on an early return, so onResume can retry. Only the first matching
        // feed is used, and the selection is posted to run after the grid's pending layout.
        pendingEntryId = entryId;
        if (entryId == null || SharedLists.entries == null || gridView== null) return;

        for (Entry entry : SharedLists.entries) {
            if (entryId.equals(entry.getId())) {
                gridView.getRefreshableView()
                        .post(new SelectEntryRunnable(this, entry));
                break;
            }
        }
    }
}
