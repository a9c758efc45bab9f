/*
 * Shows one feed entry in two modes: a detail view built from the entry's stored HTML, and a
 * second WebView that loads the article's own URL. onViewCreated starts LoadEntryTask with the
 * entry id from the arguments; once the entry field is set, showEntry fills the header,
 * cross-fades the content in and renders the HTML into contentWebView on the shared executor.
 * reloadArticle swaps to detailWebView, rewrites the URL for the current ReaderMode, and
 * handleBackPressed swaps back. Menu actions change flags on the shared entry, save it with
 * executor tasks and call invalidateOptionsMenu so onPrepareOptionsMenu rebuilds the visible
 * items. Font size and reader mode changes arrive as EventBus events between the register call in
 * onCreate and the unregister call in onDestroy.
 */
package com.gs.apps.feedcenter.articlelist;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.activity.BaseActivity;
import com.gs.apps.feedcenter.activity.DetailActivity;
import com.gs.apps.feedcenter.activity.EntriesSaveTask;
import com.gs.apps.feedcenter.activity.EntryUpdateTask;
import com.gs.apps.feedcenter.activity.PhotoDetailActivity;
import com.gs.apps.feedcenter.event.FontSizeEvent;
import com.gs.apps.feedcenter.event.MobilizerEvent;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.entity.ReaderMode;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;
import com.gs.apps.feedcenter.util.ElementDimens;
import com.gs.apps.feedcenter.util.StringUtils;
import com.gs.apps.feedcenter.view.MyScrollView;
import com.gs.apps.feedcenter.view.OnScrollChangedListener;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import de.greenrobot.event.EventBus;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * The host activity must implement ReaderUrlCallback, or onAttach throws. ISimpleDialogListener
 * lets the podcast dialog report its button clicks back here, because this fragment is set as the
 * dialog's target.
 */
public class DetailFragment
        extends Fragment
        implements ISimpleDialogListener {

    public static final String TAG = DetailFragment.class.getName();

    /**
     * One code is used both to show the podcast dialog and to recognise its positive click, so the
     * two uses must stay equal.
     */
    public static final int DIALOG_REQUEST_CODE_PODCAST = 49517924;
    /**
     * Argument keys read in onCreate. The entry id starts the load in onViewCreated, and the mark
     * read flag is checked by setMarkAsReadOnExit.
     */
    public static final String ARGUMENT_ENTRY_ID = "ENTRY_ID";
    public static final String ARGUMENT_SEARCH_QUERY = "SEARCH_QUERY";
    public static final String ARGUMENT_DEFAULT_MARK_READ = "DEFAULT_MARK_READ";

    private TextView authorView;
    private TextView dateView;
    private TextView feedView;
    private WebView detailWebView;
    private MyScrollView webViewScrollView;
    private View detailContentView;
    private Button openInBrowserButton;
    private Button viewLinkButton;
    private Button viewPodcastButton;
    private MyScrollView contentScrollView;
    private WebView contentWebView;
    /**
     * Fields with no modifier are package-private, so helper objects in this package that are
     * built with this fragment can read and write them.
     */
    ProgressBar contentLoadingSpinner;
    private TextView titleView;

    private View rootView;

    /**
     * Full display width in pixels, taken from Display.getSize in onCreate.
     */
    int screenWidth;
    private int imageHeight;

    private int animationDuration;
    private int actionBarHeight;
    private int statusBarHeight;
    private int navBarHeight;

    /**
     * Added to every target top margin in animateProgressBar, whichever way the bar moves.
     */
    private int progressBarMarginAdjust;
    /**
     * Only when true can animateProgressBar move the top progress bar up to margin 0. When false
     * it always returns below the bars.
     */
    private boolean animationEnabled;
    Handler handler;
    private String entryId;

    private ViewGroup contentLayout;
    ProgressBar loadingSpinner;

    Entry entry;

    private FontSize fontSettings;
    private String searchQuery;
    private boolean markReadByDefault;

    float density;
    private boolean onlySearchByTitle;

    /**
     * Only setMarkAsReadOnExit assigns this flag. It stays true only when the immediate mark read
     * there does not run.
     */
    boolean markAsReadOnExit;
    /**
     * Both scroll flags are cleared by resetMarkFlags, which runs on every reload and on every
     * return to the detail content.
     */
    public boolean wasScrollingDown;
    public boolean scrollingDown;
    public boolean webContentLoaded;

    /**
     * Set in onAttach. Told the entry id and the new read state whenever the read menu items are
     * used.
     */
    private ReaderUrlCallback callback;
    boolean openLinkInBrowser;
    ProgressBar topProgressBar;
    /**
     * At most one animator is kept. animateProgressBar cancels the previous one before it starts a
     * new one, so two animators never drive the margin at the same time.
     */
    ValueAnimator progressAnimator;
    /**
     * Both colours are six hex digits with no alpha, taken from the theme once in onCreate.
     */
    String textColorHex;
    String linkColorHex;
    /**
     * Default leaves URLs unchanged in loadUrlWithMobilizer. changeMobilizer replaces this value
     * only with a non-null mode.
     */
    ReaderMode mobilizer = ReaderMode.Default;

    /**
     * These three are reset together each time detailWebView is restarted, in reloadArticle and in
     * changeMobilizer.
     */
    String pendingUrl;
    String lastLoadedUrl;
    int loadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for both onEventMainThread handlers to receive events. It pairs with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);

        setHasOptionsMenu(true);

        // With no arguments, entryId stays null and onViewCreated never starts a load.
        Bundle args = getArguments();
        if (args != null) {
            entryId = args.getString(ARGUMENT_ENTRY_ID);
            markReadByDefault = args.getBoolean(ARGUMENT_DEFAULT_MARK_READ);
            searchQuery = args.getString(ARGUMENT_SEARCH_QUERY);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true when the preference has never been set.
        onlySearchByTitle = preferences.getBoolean("pref_only_search_by_title", true);

        fontSettings = AppPreferences.getDetailFontSize();

        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);


        // Index 0 is the text colour and index 1 is the link colour. Both fall back to 0 when the
        // theme does not resolve them.
        TypedArray a = getActivity().obtainStyledAttributes(new int[] { R.attr.color_detail_webview_text, R.attr.color_detail_webview_link  });
        // The mask drops the alpha byte and %06X pads to six digits. For example, 0xFF0000FF masks
        // to 0x0000FF and formats as "#0000FF".
        textColorHex = String.format("#%06X", (0xFFFFFF & a.getColor(0, 0)));
        linkColorHex  = String.format("#%06X", (0xFFFFFF & a.getColor(1, 0)));
        // Both colours must be read before recycle, because the TypedArray cannot be used after
        // it.
        a.recycle();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        imageHeight = getResources().getDimensionPixelSize(R.dimen.detail_image_height);

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density = metrics.density;

        TypedValue tv = new TypedValue();
        // If the theme has no action bar size, actionBarHeight stays 0, and every top padding and
        // margin then includes only the status bar.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the dimension to pixels. For example, 56dp at density 2.0 gives 112 pixels.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        statusBarHeight = BaseActivity.getStatusBarHeight(getActivity());
        navBarHeight = BaseActivity.getNavBarHeight(getActivity());

        progressBarMarginAdjust = getResources().getDimensionPixelSize(R.dimen.detail_progress_bar_margin_top_adjust);

        // gestureListener is created in the constructor, which always runs before onCreate, so it
        // is non-null here.
        gestureDetector = new GestureDetectorCompat(getActivity(), gestureListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_detail, container, false);

        feedView = (TextView) rootView.findViewById(R.id.articleFeed);
        titleView = (TextView) rootView.findViewById(R.id.title);

        topProgressBar = (ProgressBar) rootView.findViewById(R.id.topPB);
        // Start state: the top progress bar and the content are hidden, and the spinner is fully
        // opaque until animateContentIn fades it out.
        topProgressBar.setVisibility(View.GONE);

        contentLayout = (ViewGroup) rootView.findViewById(R.id.contentLayout);
        contentLayout.setVisibility(View.GONE);

        loadingSpinner = (ProgressBar) rootView.findViewById(R.id.loadingSpinner);
        // Uses the bar heights computed in onCreate. It must follow the loadingSpinner assignment
        // just above.
        applyTopPadding();
        loadingSpinner.setAlpha(1.0f);
        loadingSpinner.setVisibility(View.VISIBLE);

        authorView = (TextView) rootView.findViewById(R.id.author);
        dateView = (TextView) rootView.findViewById(R.id.date);

        webViewScrollView = (MyScrollView)rootView.findViewById(R.id.webViewScrollView);
        // Keeps the page clear of the action bar and status bar at the top and the navigation bar
        // at the bottom. For example, 112 plus 48 gives a top padding of 160.
        webViewScrollView.setPadding(
                webViewScrollView.getPaddingLeft(),
                actionBarHeight + statusBarHeight,
                webViewScrollView.getPaddingRight(),
                navBarHeight);
        // The same scrollListener object also serves contentScrollView, so scrolling in either
        // view reaches one listener.
        webViewScrollView.setOnScrollChangedListner(scrollListener);


        contentLoadingSpinner = (ProgressBar) rootView.findViewById(R.id.contentWebViewLoadingSpinner);

        contentWebView = (WebView) rootView.findViewById(R.id.contentWebView);
        // Touches on the article HTML view go through a forwarder that holds this fragment.
        contentWebView.setOnTouchListener(new ReaderTouchForwarder(this));
        contentWebView.setFocusable(false);
        WebSettings settings = contentWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The NORMAL layout algorithm is used from KitKat on, and SINGLE_COLUMN on older versions.
        // The same choice is made for detailWebView below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            useNormalLayout(settings);
        } else
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Both clients hold this fragment, so page events on the article HTML view reach its
        // package-private fields.
        contentWebView.setWebViewClient(new ReaderWebViewClient(this));
        contentWebView.setWebChromeClient(new ReaderChromeClient(this));

        contentScrollView = (MyScrollView)rootView.findViewById(R.id.contentSV);
        contentScrollView.setOnTouchListener(new ReaderGestureForwarder(this));
        contentScrollView.setPadding(
                contentScrollView.getPaddingLeft(),
                actionBarHeight + statusBarHeight,
                contentScrollView.getPaddingRight(),
                navBarHeight);
        contentScrollView.setOnScrollChangedListner(scrollListener);

        detailContentView = rootView.findViewById(R.id.detailFeedContent);

        detailWebView = (WebView) rootView.findViewById(R.id.detailWV);
        // The loaded page and the detail scroll view both pass touches to ReaderGestureForwarder
        // objects.
        detailWebView.setOnTouchListener(new ReaderGestureForwarder(this));
        settings = detailWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyNormalLayout(settings);
        } else
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The web view client and the chrome client of the loaded page both get this fragment.
        detailWebView.setWebViewClient(new ReaderUrlWebViewClient(this));
        detailWebView.setWebChromeClient(new ReaderProgressChromeClient(this));

        openInBrowserButton = (Button) rootView.findViewById(R.id.openInBrowser);
        // Each button listener is built with this fragment. updateLinkButtons decides which of
        // viewLink and viewPodcast is visible.
        openInBrowserButton.setOnClickListener(new ReaderLinkClickListener(this));
        viewLinkButton = (Button) rootView.findViewById(R.id.viewLink);
        viewLinkButton.setOnClickListener(new ReaderOpenClickListener(this));
        viewPodcastButton = (Button) rootView.findViewById(R.id.viewPodcast);
        viewPodcastButton.setOnClickListener(new ReaderPodcastClickListener(this));

        // Only contentWebView gets the theme background here.
        applyBackgroundColor(contentWebView);
        // Runs after every view is found, so each null check in applyFontSizes passes. The
        // fragment is already added at this point.
        applyFontSizes(fontSettings);

        return rootView;
    }

    /**
     * Called only behind the KITKAT version check in onCreateView, which matches its TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyNormalLayout(WebSettings settings) {
        //noinspection deprecation
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * Reads color_detail_screen on each call. If the theme does not resolve it, the colour falls
     * back to 0, which is fully transparent.
     */
    private void applyBackgroundColor(WebView webView) {
        if (webView != null) {
            TypedArray a = getActivity().obtainStyledAttributes(new int[] { R.attr.color_detail_screen  });
            int backgroundColor = a.getColor(0, 0);
            a.recycle();
            webView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, pairing with the register call in onCreate. Without it the bus
        // would keep delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only SUCCESS is handled. Any other status leaves the current sizes in place.
     */
    public void onEventMainThread(FontSizeEvent event) {
        switch (event.status) {
            case SUCCESS:
                applyFontSizes(event.entity);
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MobilizerEvent event) {
        switch (event.status) {
            case SUCCESS:
                // Events for other entries are ignored, and so are all events that arrive before
                // the entry has loaded.
                if (entry != null && entry.equals(event.entry)) {
                    changeMobilizer(event.data);
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void useNormalLayout(WebSettings settings) {
        //noinspection deprecation
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * A tap on an image of the article opens the photo viewer over the article's images, at the
     * tapped one.
     */
    final void openTappedImage() {
        // The hit test describes the most recent touch on contentWebView.
        WebView.HitTestResult hit = contentWebView.getHitTestResult();
        // Both a plain image and an image inside a link count as a tapped image.
        if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            ArrayList<String> images = new ArrayList<String>();
            // Collects every img src of the stored HTML in document order. These raw attribute
            // values are what the photo viewer receives.
            for (Element img : Jsoup.parse(entry.getContentHtml()).getElementsByTag("img")) {
                images.add(img.attr("src"));
            }
            // POSITION is the index of the hit URL among those srcs. For example, srcs [a, b, c]
            // with a hit on b give 1. A hit URL that does not appear in the list exactly gives -1.
            startActivity(new Intent(getActivity(), PhotoDetailActivity.class)
                    .putStringArrayListExtra("IMAGE_LIST", images)
                    .putExtra("POSITION", images.indexOf(hit.getExtra())));
        }
    }

    /**
     * Casts the host activity to DetailActivity, so this fragment must be hosted by that activity.
     */
    final void setChromeVisible(boolean flag) {
        ((DetailActivity)getActivity()).setImmersiveFlags(flag);
    }

    /**
     * From KitKat on, the spinner is padded by both bars on top and by the navigation bar below.
     * On older versions only a top margin equal to the action bar height is set.
     */
    private void applyTopPadding () {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            loadingSpinner.setPadding(
                    loadingSpinner.getPaddingLeft(),
                    actionBarHeight + statusBarHeight,
                    loadingSpinner.getPaddingRight(),
                    navBarHeight);
        } else {
            // This cast requires the spinner's parent to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)loadingSpinner.getLayoutParams();
            params.topMargin = actionBarHeight;
            loadingSpinner.setLayoutParams(params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Clears the unread flag, marks the entry unsynced, reports the change to the
            // activity, refreshes the menu, then saves a one-item list on the shared executor.
            case R.id.menuMarkAsRead: {
                entry.setUnread(false);
                entry.setSynced(false);

                // Passes the id from the arguments, not an id read from the entry.
                callback.onUrlChanged(entryId, true);
                getActivity().invalidateOptionsMenu();

                ArrayList<Entry> list = new ArrayList<>();
                list.add(entry);

                new EntriesSaveTask(list, true).executeOnExecutor(KCApplication.executor);

                result = true;
                break;
            }
            case R.id.menuMarkAsUnread: {
                entry.setUnread(true);
                entry.setSynced(false);

                callback.onUrlChanged(entryId, false);
                getActivity().invalidateOptionsMenu();

                ArrayList<Entry> list = new ArrayList<>();
                list.add(entry);

                new EntriesSaveTask(list, true).executeOnExecutor(KCApplication.executor);

                result = true;
                break;
            }
            // Both share items build the share intent from the entry and wrap it in a chooser with
            // a localised title.
            case R.id.menuArticleShareProvider2:
                startActivity(Intent.createChooser(AppUtils.createShareIntent(entry), getResources().getString(R.string.menu_share)));
                result = true;
                break;
            case R.id.menuArticleShareProviderFull2:
                startActivity(Intent.createChooser(AppUtils.createShareIntentWithDescription(entry), getResources().getString(R.string.menu_share_full)));
                result = true;
                break;
            case R.id.menuAddToFavorite:
                entry.setFavorite(true);
                entry.setSynced(false);
                getActivity().invalidateOptionsMenu();

                // The favorite state is saved through EntryUpdateTask with the entry and the new
                // boolean.
                new EntryUpdateTask().executeOnExecutor(KCApplication.executor, entry, true);
                result = true;
                break;
            case R.id.menuRemoveFromFavorite:
                entry.setFavorite(false);
                entry.setSynced(false);
                getActivity().invalidateOptionsMenu();

                new EntryUpdateTask().executeOnExecutor(KCApplication.executor, entry, false);
                result = true;
                break;
            case R.id.menuChangeFontSize:
                // The chosen size comes back as a FontSizeEvent, which the first onEventMainThread
                // handles.
                FontSizeDialog dialog = new FontSizeDialog();
                dialog.show(getFragmentManager(), FontSizeDialog.TAG);
                result = true;
                break;
            case R.id.menuChangeMobilizer:
                MobilizerDialog mobilizerDialog = new MobilizerDialog();

                // The dialog gets the entry, its feed and the current mode. The result comes back
                // as a MobilizerEvent for this entry.
                Bundle b = new Bundle();
                b.putParcelable("ENTRY", entry);
                b.putParcelable("FEED", entry.getFeed());
                b.putSerializable("MOBILIZER_ENUM", mobilizer);
                mobilizerDialog.setArguments(b);
                mobilizerDialog.show(getFragmentManager(), MobilizerDialog.TAG);
                result = true;
                break;
            case R.id.menuOpenInBrowser:
                // Canonical URL when non-empty, otherwise the alternate URL.
                String url = (entry.getCanonicalUrl() == null || entry.getCanonicalUrl().isEmpty()) ? entry.getAlternateUrl() : entry.getCanonicalUrl();
                openUrlExternally(url);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The intent carries no explicit target, so the system picks any app that can view the URI.
     */
    void openUrlExternally(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Until the entry loads, all nine items are hidden, so no handler in onOptionsItemSelected
        // runs while entry is null.
        if (entry == null) {
            menu.findItem(R.id.menuChangeFontSize).setVisible(false);
            menu.findItem(R.id.menuChangeMobilizer).setVisible(false);
            menu.findItem(R.id.menuMarkAsRead).setVisible(false);
            menu.findItem(R.id.menuMarkAsUnread).setVisible(false);
            menu.findItem(R.id.menuAddToFavorite).setVisible(false);
            menu.findItem(R.id.menuRemoveFromFavorite).setVisible(false);
            menu.findItem(R.id.menuArticleShareProvider2).setVisible(false);
            menu.findItem(R.id.menuArticleShareProviderFull2).setVisible(false);
            menu.findItem(R.id.menuOpenInBrowser).setVisible(false);
        } else {
            // Each pair is mutually exclusive. The mark read/unread items follow isUnread, and
            // the favorite items follow isFavorite, matching what those handlers toggle.
            menu.findItem(R.id.menuMarkAsRead).setVisible(entry.isUnread());
            menu.findItem(R.id.menuMarkAsUnread).setVisible(!entry.isUnread());
            menu.findItem(R.id.menuAddToFavorite).setVisible(!entry.isFavorite());
            menu.findItem(R.id.menuRemoveFromFavorite).setVisible(entry.isFavorite());

            // Sharing, font size, reader mode and open in browser are always offered once an entry
            // exists.
            menu.findItem(R.id.menuArticleShareProvider2).setVisible(true);
            menu.findItem(R.id.menuArticleShareProviderFull2).setVisible(true);

            menu.findItem(R.id.menuChangeFontSize).setVisible(true);
            menu.findItem(R.id.menuChangeMobilizer).setVisible(true);
            menu.findItem(R.id.menuOpenInBrowser).setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Acts only when the link yields a video id, the fragment is attached and the hit test type is
     * above 0, that is, not UNKNOWN_TYPE. It then opens the video and stops loading the link in
     * the WebView.
     */
    final void handleHitLink(WebView view, String linkUrl) {
        String youtubeId = AppUtils.extractYoutubeId(linkUrl);
        if ((!TextUtils.isEmpty(youtubeId)) &&
                isAdded() && (view != null && view.getHitTestResult() != null && view.getHitTestResult().getType() > 0)) {
            AppUtils.openYoutubeVideo(getActivity(), youtubeId, linkUrl);
            view.stopLoading();
        }
    }

    /**
     * Does nothing while the fragment is detached or when fs is null. Otherwise it stores fs, so
     * the last size applied is kept in fontSettings.
     */
    private void applyFontSizes(FontSize fs) {
        if (isAdded() && fs != null) {
            fontSettings = fs;

            if (detailWebView != null)
                detailWebView.getSettings().setTextZoom(ElementDimens.DETAIL_WEBVIEW_TEXT_ZOOM_LEVEL.dimenFor(fs));

            if (contentWebView != null)
                contentWebView.getSettings().setTextZoom(ElementDimens.DETAIL_WEBVIEW_TEXT_ZOOM_LEVEL.dimenFor(fs));

            if(titleView != null)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                        , getResources().getDimension(ElementDimens.DETAIL_TITLE.dimenFor(fs)));

            if(feedView != null)
                feedView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                        , getResources().getDimension(ElementDimens.DETAIL_FEED.dimenFor(fs)));

            if(dateView != null)
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                        , getResources().getDimension(ElementDimens.DETAIL_DATE.dimenFor(fs)));

            if(authorView != null)
                authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX
                        , getResources().getDimension(ElementDimens.DETAIL_AUTHOR.dimenFor(fs)));
        }
    }

    /**
     * Exactly one of the two buttons is visible: viewLinkButton when the entry has no enclosure
     * URL, and viewPodcastButton when it has one.
     */
    final void updateLinkButtons() {
        boolean hasPodcast = hasPodcast();

        // Exactly one of the two buttons is visible: viewLinkButton when the entry has no enclosure
        // URL, viewPodcastButton when it has one.
        viewLinkButton.setVisibility(hasPodcast ? View.GONE : View.VISIBLE);
        viewPodcastButton.setVisibility(!hasPodcast ? View.GONE : View.VISIBLE);
    }

    private boolean hasPodcast() {
        // An entry that has not loaded yet, or that has a blank enclosure URL, counts as having no
        // podcast.
        return entry != null && !StringUtils.isBlank(entry.getEnclosureUrl());
    }

    void reloadArticle(String url) {
        // Without a network this method does nothing, so the detail content stays on screen.
        if (com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable(getActivity())) {
            resetMarkFlags();
            webContentLoaded = false;

            // Hides the detail content and shows the loaded page's scroll view. handleBackPressed
            // switches back.
            detailContentView.setVisibility(View.GONE);
            webViewScrollView.setVisibility(View.VISIBLE);

            getActivity().invalidateOptionsMenu();

            // Starts the new page at the top of the scroll view.
            webViewScrollView.scrollTo(0, 0);
            pendingUrl = null;
            lastLoadedUrl = null;
            loadCount = 0;
            // Loading a blank page and clearing history stops the old page from staying visible or
            // reachable through history while the new one loads.
            detailWebView.loadUrl("about:blank");
            detailWebView.clearHistory();
            loadUrlWithMobilizer(url);
        }
    }

    private void resetMarkFlags() {
        setChromeVisible(false);
        wasScrollingDown = false;
        scrollingDown = false;
    }

    private void loadUrlWithMobilizer(String url) {
        if (url != null && isAdded()) {
            switch (mobilizer) {
                case Readability:
                    url = String.format("http://www.readability.com/m?url=%s", Uri.encode(url));
                    break;
                case Instapaper:
                    url = String.format("http://mobilizer.instapaper.com/m?u=%s", Uri.encode(url));
                    break;
                case Google:
                    url = String.format("http://www.google.com/gwt/x?noimg=0&u=%s", Uri.encode(url));
                    break;
                case Default:
                    break;
            }
        }

        detailWebView.loadUrl(url);
    }

    /**
     * A null mode keeps the current one. The load state is reset, and the article is reloaded
     * through reloadArticle, which applies the new mode.
     */
    public void changeMobilizer(ReaderMode mobilizer) {
        pendingUrl = null;
        lastLoadedUrl = null;
        if (mobilizer != null)
            this.mobilizer = mobilizer;

        loadCount = 0;
        detailWebView.loadUrl("about:blank");
        detailWebView.clearHistory();
        // Canonical URL when non-empty, otherwise the alternate URL. Menu item menuOpenInBrowser
        // uses the same choice.
        String u = (entry.getCanonicalUrl() == null || entry.getCanonicalUrl().isEmpty()) ? entry.getAlternateUrl() : entry.getCanonicalUrl();
        reloadArticle(u);
    }

    /**
     * Requires the entry to have loaded, because it reads the entry's URLs directly.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Matches the request code passed in showPodcastDialog. The first non-blank of canonical
        // URL, alternate URL and enclosure URL is opened.
        switch (requestCode) {
            case DIALOG_REQUEST_CODE_PODCAST: {
                Intent podcastIntent = new Intent(Intent.ACTION_VIEW);

                String url;
                if (!StringUtils.isBlank(entry.getCanonicalUrl())) {
                    url = entry.getCanonicalUrl();
                }
                else if (!StringUtils.isBlank(entry.getAlternateUrl())) {
                    url = entry.getAlternateUrl();
                }
                else {
                    url = entry.getEnclosureUrl();
                }
                // When all three URLs are blank, the last one is parsed as it is.
                Uri uri = Uri.parse(url);
                podcastIntent.setData(uri);
                startActivity(podcastIntent);
            } break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Requires the entry to be set and the views to be created. Every view it touches is used
     * without a null check.
     */
    public void showEntry() {
        // A null origin title hides the feed line. Any other value, including an empty one, shows
        // it.
        if (entry.getOriginTitle() != null) {
            feedView.setVisibility(View.VISIBLE);
            feedView.setText(entry.getOriginTitle());
        }
        else {
            feedView.setVisibility(View.GONE);
        }
        titleView.setText(entry.getTitle());

        // An empty or null author gives an empty author line. Otherwise the text is "By " followed
        // by the author.
        String articleSource = entry.getAuthor() == null || entry.getAuthor().isEmpty() ? "" : "By " + entry.getAuthor();
        authorView.setText(articleSource);
        dateView.setText(AppUtils.formatDateTime(entry.getPublished()));

        animateContentIn();

        // Renders the stored HTML into contentWebView on the shared executor.
        LoadArticleHtmlTask task = new LoadArticleHtmlTask(this, contentWebView);
        task.executeOnExecutor(KCApplication.executor, entry.getContentHtml());

        // A new Handler is created on each call. ShowLoadingRunnable runs after twice the medium
        // animation time.
        handler = new Handler();
        handler.postDelayed(new ShowLoadingRunnable(this), animationDuration * 2);
    }

    private void animateContentIn() {
        contentLayout.setAlpha(0.0f);
        contentLayout.setVisibility(View.VISIBLE);

        // Passing a null listener drops any listener left on this view's animator by an earlier
        // animation.
        contentLayout.animate()
                .alpha(1.0f)
                .setDuration(animationDuration)
                .setListener(null);

        // The spinner fades out while the content fades in. HideAnimationListener receives the
        // spinner animation's callbacks.
        loadingSpinner.animate()
                .alpha(0.0f)
                .setDuration(animationDuration)
                .setListener(new HideAnimationListener(this));
    }

    public void setAnimationEnabled(boolean value) {
        this.animationEnabled = value;
    }

    /**
     * Returns true and switches back when the loaded page is showing. Otherwise it returns false,
     * so the activity handles back itself.
     */
    public boolean handleBackPressed() {
        boolean result;
        if (detailContentView.getVisibility() != View.VISIBLE) {
            showDetailContent();

            result = true;
        }
        else {
            result = false;
        }
        return result;
    }

    private void showDetailContent() {
        resetMarkFlags();
        webContentLoaded = false;

        // Blanks the loaded page so it no longer renders behind the detail content.
        detailWebView.loadUrl("about:blank");

        topProgressBar.setVisibility(View.GONE);
        detailContentView.setVisibility(View.VISIBLE);
        webViewScrollView.setVisibility(View.GONE);

        getActivity().invalidateOptionsMenu();
    }

    private void showPodcastDialog() {
        SimpleDialogFragment.SimpleDialogBuilder dialog =
                SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager());
        // The message includes the enclosure type, which can be blank here.
        dialog.setMessage(getResources().getString(R.string.msg_cannot_handle_podcast_open_in_browser, entry.getEnclosureType()));
        // The same request code is handled in onPositiveButtonClicked.
        dialog.setTargetFragment(this, DIALOG_REQUEST_CODE_PODCAST);
        dialog.setPositiveButtonText(R.string.ok);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.show();
    }

    /**
     * Without a network this method does nothing. A non-blank enclosure type becomes the intent's
     * MIME type. A blank type, or an intent that no app can handle, shows the dialog instead of
     * starting the intent.
     */
    final void openPodcast() {
        if (com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable(getActivity())) {
            Intent podcastIntent;
            // A non-blank enclosure type is used as the MIME type of the intent, with the enclosure
            // URL as its data.
            if (!StringUtils.isBlank(entry.getEnclosureType())) {
                podcastIntent = new Intent(Intent.ACTION_VIEW);
                podcastIntent.setDataAndType(Uri.parse(entry.getEnclosureUrl()), entry.getEnclosureType());
            } else {
                podcastIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getEnclosureUrl()));
            }

            if (StringUtils.isBlank(entry.getEnclosureType()) || !AppUtils.canHandleIntent(getActivity(), podcastIntent)) {
                showPodcastDialog();
            } else {
                startActivity(podcastIntent);
            }
        }
    }

    /**
     * Moves the top bar up to margin adjust only when animation is enabled and value is true.
     * Otherwise it moves to both bar heights plus adjust. For example, with bars of 112 and 48 and
     * an adjust of 8, the targets are 8 and 168.
     */
    public void animateProgressBar(boolean value) {
        boolean animating = animationEnabled && value;

        if (topProgressBar != null) {
            // Animates the top margin of the progress bar
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)topProgressBar.getLayoutParams();
            // Starts from the margin it has now, so a reversal that interrupts an animation
            // continues from the current position.
            int currentMargin = params.topMargin;
            int targetMargin = (animating ? 0 : actionBarHeight + statusBarHeight) + progressBarMarginAdjust;
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }

            // The evaluator holds this fragment and works out the margin values between the two
            // integers.
            progressAnimator = ValueAnimator.ofObject(new TopMarginEvaluator(this)
                    , currentMargin
                    , targetMargin);

            // Moving up takes a fixed 200 ms and decelerates. Moving back takes the medium
            // animation time and accelerates.
            if (animating) {
                progressAnimator.setDuration(200);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
            } else {
                progressAnimator.setDuration(animationDuration);
                progressAnimator.setInterpolator(new AccelerateInterpolator());
            }

            // This listener gets this fragment as well as the animator events.
            progressAnimator.addListener(new ClearAnimatorListener(this));
            progressAnimator.start();
        }
    }

    @Override
    public void onResume() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read on every resume, so a change made in settings applies when the user returns. It
        // defaults to false.
        openLinkInBrowser = preferences.getBoolean("pref_open_internal_link_in_browser2", false);

        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // A host that does not implement ReaderUrlCallback fails here, wrapped in a
            // RuntimeException.
            callback = (ReaderUrlCallback) activity;
        } catch (ClassCastException e) {
            throw new RuntimeException(e);
        }

        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The load starts only after the view exists, so the views that showEntry fills are
        // already present.
        if (entryId != null) {
            LoadEntryTask task = new LoadEntryTask(this);
            task.executeOnExecutor(KCApplication.executor, entryId);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    private GestureDetector.OnGestureListener gestureListener;
    GestureDetectorCompat gestureDetector;
    private OnScrollChangedListener scrollListener;

    public DetailFragment() {
        // Both listeners are created here, before onCreate, which uses gestureListener to build
        // the gesture detector.
        scrollListener = new ScrollDirectionListener(this);
        gestureListener = new ReaderGestureListener(this);
    }

    /**
     * Stores the flag. If the entry has loaded, the flag is true, the mark read argument was set
     * and the entry has no enclosure, the entry is marked read and saved at once, and the flag is
     * cleared.
     */
    public void setMarkAsReadOnExit(boolean b) {
        markAsReadOnExit = b;
        if (entry != null && markAsReadOnExit && markReadByDefault && !entry.hasEnclosure()) {
            markAsReadOnExit = false;
            entry.setUnread(false);
            entry.setSynced(false);

            ArrayList<Entry> list = new ArrayList<>();
            list.add(entry);
            new EntriesSaveTask(list, true).executeOnExecutor(KCApplication.executor);
        }
    }
}
