/*
 * Shows cached feed entries one per page in a ViewPager and keeps that list growing as the reader
 * pages forward. Each page change goes through showEntry, which posts a ListEvent on the EventBus
 * with the current entry id and, near the end of the loaded list, the ids of the next batch. The
 * matching EntriesLoadedEvent refills the local copy from SharedLists and refreshes the adapter.
 * The activity also drives immersive reading by animating the ad panel margin and telling the
 * current page fragment to hide its bars. Non-pro phones get a banner ad; non-pro tablets may get
 * an interstitial when leaving.
 */
package com.gs.apps.feedcenter.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.ads.admob.AdUtils;
import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.item.ListItem;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Theme;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.event.EntriesLoadedEvent;
import com.gs.apps.feedcenter.articlelist.BuyProDialogFragment;
import com.gs.apps.feedcenter.articlelist.DetailFragment;
import com.gs.apps.feedcenter.articlelist.ReaderUrlCallback;
import com.gs.apps.feedcenter.util.AppUtils;
import com.basekit.android.lib.util.SecureStrings;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Pages through the cached entries with a ViewPager. The entries list is a snapshot of
 * SharedLists.entries, copied in onCreate and again whenever a EntriesLoadedEvent arrives.
 */
public class DetailActivity extends BaseActivity implements
		View.OnClickListener, ReaderUrlCallback {
	
	public static final String className = DetailActivity.class.getName();
	private ViewPager pager;		
	private DetailPagerAdapter pagerAdapter;

	/**
	 * Index of the current page, used both into entries and into SharedLists.entryIds; it defaults
	 * to 0 when the intent carries no extras.
	 */
	private int position;		
	private ListItem drawerItem;	
	/**
	 * Read from preferences in onCreate and again in onResume, with a default of true.
	 */
	private boolean markAsReadOnOpen;
	
	/**
	 * The user's immersive-reading preference, toggled from the menu and persisted by
	 * saveImmersivePref.
	 */
	private boolean immersive;

	AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Keyed by entry id and seeded with true for every id in onCreate; onUrlChanged only updates
	 * ids already in SharedLists.entryIds.
	 */
	HashMap<String, Boolean> readStates;
	String searchQuery;
	Button closeAdButton;
	/**
	 * Cleared and refilled in place rather than replaced, so it always holds the latest snapshot
	 * of SharedLists.entries.
	 */
	final ArrayList<Entry> entries = new ArrayList<Entry>();
	ValueAnimator panelAnimator;
	View adPanel;
	private boolean loadingMore;
	
	/**
	 * The next batch is requested when fewer than 12 loaded entries remain after the position. For
	 * example, with position 40 and 45 loaded entries, 52 > 45, so start is 45 and end is 95
	 * clamped to the id count (say 60), and ids 45 to 59 are requested. While a batch is pending,
	 * only the current id is sent. If the clamp leaves end <= start, newSet stays null.
	 */
	void showEntry(int position) {		
		this.position = position;		
		updateActionBar(this.position);				
		setPageImmersive(immersive);
		applyImmersiveState();
		
		ArrayList<String> newSet = null;
		// load more entries
		if ( !loadingMore && this.position + 12 > entries.size()) {
			int start = entries.size();
			int end = entries.size() + 50;
			if (end > SharedLists.entryIds.size()) end = SharedLists.entryIds.size();
			if (end > start) {
				// Cleared only in onEventMainThread(EntriesLoadedEvent), so at most one batch is
				// requested at a time.
				loadingMore = true;
				newSet = new ArrayList<String>(SharedLists.entryIds.subList(start, end));
			}
		} 
		else {
			// only load current entry
			newSet = new ArrayList<String>(SharedLists.entryIds.subList(
					this.position, this.position + 1));
		}
	
		if (markAsReadOnOpen) {
			// when markAsReadOnOpen is on, tell the fragment to mark the item as read onExit
			DetailFragment f = (DetailFragment) pagerAdapter.instantiateItem(pager, this.position);
			if (f != null && f instanceof DetailFragment)
				f
					.setMarkAsReadOnExit(true);
			setImmersiveFlags(false);
		}
		// Uses the parameter, which equals this.position here; the current entry must already be
		// loaded into entries.
		EventBus.getDefault().post(new ListEvent(EventStatus.SUCCESS, entries.get(position).getId(), newSet));
	}
	
	/**
	 * The subtitle is 1-based and counts all known ids, not loaded entries: position 4 with 60 ids
	 * gives "5/60".
	 */
	private void updateActionBar(int position) {
		getActionBar().setTitle(AppUtils.getSourceName(drawerItem));
		getActionBar().setSubtitle(
				String.valueOf(position + 1) + "/" + SharedLists.entryIds.size());
	}
	
	/**
	 * Asks the adapter for the page fragment at the current position and passes the immersive flag
	 * to it as its animation switch.
	 */
	private void setPageImmersive(boolean immersive) {
		DetailFragment f = (DetailFragment) pagerAdapter.instantiateItem(pager, position);
		if (f != null && f instanceof DetailFragment)
			f.setAnimationEnabled(immersive);
	}

	private void saveImmersivePref(boolean pref) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean("PREF_DETAIL_IMMERSIVE_ENABLED", pref);
        // commit writes synchronously, so the choice is on disk before the menu handler continues.
        e.commit();
	}

	/**
	 * Only non-pro phones get a banner; elsewhere adPanel stays null, which makes
	 * setLowProfileFlags a no-op.
	 */
	private void loadBannerAd() {
		if ( !AppUtils.isProVersion() && !isTablet ) {
			adPanel = findViewById(R.id.adPanel);
			
			adView = (AdView) this.findViewById(R.id.adDetailBottomBanner);
	        adView.setAdListener(new DetailAdListener(this));
			
	        AdRequest.Builder adRequest = AdUtils.createAdRequestBuilder();
	        AdUtils.setupAdRequest(this, adRequest);
	        adView.loadAd(adRequest.build());
		}
	}
	
	private void setPageBarsHidden(boolean hidden) {
		DetailFragment f = (DetailFragment) pagerAdapter.instantiateItem(pager, position);
		if (f != null && f instanceof DetailFragment)
			f.animateProgressBar(hidden);
		
	}
	

	/**
	 * Only non-pro tablets create an interstitial, and it is loaded only when
	 * AdUtils.shouldShowInterstitial(30) agrees, so it may exist unloaded; onBackPressed checks
	 * isLoaded before showing it.
	 */
	private void loadInterstitialAd() {
        if ( !AppUtils.isProVersion() && isTablet ) {
    		
        	interstitialAd = new InterstitialAd(this);
    		interstitialAd.setAdUnitId(SecureStrings.decrypt("com.gs.apps.feedcenter",
    				"6E1CE6D514C0E6CD84431DA01189FE21AAA0971F003C9B7DA510B46968BA1EBC4F9C3B265B955F1572ACEFB09335D231"));

            AdRequest.Builder adRequest = AdUtils.createAdRequestBuilder();
            AdUtils.setupAdRequest(this, adRequest);
            if (AdUtils.shouldShowInterstitial(30))
            	interstitialAd.loadAd(adRequest.build());
        }
	
	}
	
	/**
	 * The same fullscreen value drives both the ad panel margin and the page's progress bar,
	 * keeping the two in step.
	 */
	final void applyImmersiveState() {
		boolean immersive = isFullscreen(this);
		setLowProfileFlags(immersive);
		setPageBarsHidden(immersive);
	}
	
	@Override
	public void onUrlChanged(String url, boolean isRead) {
		if ( SharedLists.entryIds.contains(url)) {
			readStates.put(url, isRead);
		}		
	}
	
	@Override
	protected void applyTheme(Theme theme) {
		setTheme(theme.getOverlayRes());
	}


	/**
	 * With the immersive preference off, the window is always set non-immersive, whatever is
	 * passed in.
	 */
	public void setImmersiveFlags(boolean visible) {
		if (immersive) {
			setImmersive(visible);
		} 
		else { 
			setImmersive(false);
		}
	}
	
	
    /**
     * Animates the ad panel's bottom margin from its current value to 0 when bars are visible, or
     * to navBarHeight when hidden, so the panel stays clear of the navigation bar.
     */
    public void setLowProfileFlags(boolean visible) {
        if ( adPanel != null ) {
        	int endMargin;
        	int startMargin = ((RelativeLayout.LayoutParams) adPanel.getLayoutParams()).bottomMargin;
        	
        	// if visible, margin should be 0
            if ( visible ) endMargin = 0;
            else endMargin = navBarHeight;
            
            // A running animation is cancelled first so two animators never write the margin at
            // once; the new one starts from wherever the old one stopped.
            if (panelAnimator != null) {
            	panelAnimator.cancel();
            	panelAnimator = null;
            }

            panelAnimator = ValueAnimator.ofObject(new DetailMarginEvaluator(this), startMargin, endMargin); 
            
            // Showing uses a fixed 300 ms accelerate; hiding uses mediumAnimDuration with
            // decelerate.
            if ( visible ) {
            	panelAnimator.setDuration(300);
            	panelAnimator.setInterpolator(new AccelerateInterpolator());
            }
            else {
            	panelAnimator.setDuration(mediumAnimDuration);
            	panelAnimator.setInterpolator(new DecelerateInterpolator());
            }

			panelAnimator.addListener(new DetailAnimatorListener(this));
            
            panelAnimator.start();
        }
    }

	/**
	 * The page fragment gets the first chance to consume back. Only if it declines, or no fragment
	 * is found, does the activity return the current entry id as its result, possibly show the
	 * interstitial, and close.
	 */
	@Override
	public void onBackPressed() {
		DetailFragment f = (DetailFragment) pagerAdapter.instantiateItem(pager, position);
		boolean anim = f == null || !(f instanceof DetailFragment);
		if ( !anim ) {
			anim = !f.handleBackPressed();
		}
		
		if ( anim ) {
			Intent intent = new Intent();
			intent.putExtra("ENTRY_ID", entries.get(position).getId());
			setResult(Activity.RESULT_OK, intent);
			// show ad
			if (interstitialAd != null && interstitialAd.isLoaded() && AdUtils.isInterstitialDue(true)) {
				interstitialAd.show();
			}

			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeAd) {
			FlurryAgent.logEvent("event.buy.pro.close.ad");

			new BuyProDialogFragment().show(getSupportFragmentManager(), BuyProDialogFragment.TAG);
		}
	}

	/**
	 * The order matters: entries and readStates must be filled before the adapter and showEntry
	 * run, since showEntry reads entries.get(position). loadBannerAd must run before showEntry so
	 * adPanel exists when the immersive state is applied.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		EventBus.getDefault().register(this);
		
		loadInterstitialAd();
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);   
        markAsReadOnOpen = sharedPrefs.getBoolean("pref_mark_as_read_on_open", true);
        immersive = sharedPrefs.getBoolean("PREF_DETAIL_IMMERSIVE_ENABLED", getResources().getBoolean(R.bool.detail_immersive_enabled));		
				
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			drawerItem = (ListItem) extras.getSerializable("DRAWER_ITEM");
			position = extras.getInt("POSITION");
			searchQuery = extras.getString("SEARCH_QUERY");
		} 		
		
    	entries.clear();
    	entries.addAll(SharedLists.entries);
		
		readStates = new HashMap<String, Boolean>();
		for ( String id: SharedLists.entryIds ) {
			readStates.put(id, true);
		}
		
		closeAdButton = (Button) findViewById(R.id.closeAd);
		closeAdButton.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.detailViewPager);
		// Keeps three pages on each side alive, so instantiateItem usually returns an existing
		// fragment for nearby pages.
		pager.setOffscreenPageLimit(3);
		pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new DetailPageChangeListener(this));
				
		loadBannerAd();

		pager.setCurrentItem(position);
		showEntry(position);	
		
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
		        new DetailSystemUiListener(this));

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail, menu);
		
		// The immersive menu item is revealed only on Jelly Bean or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			MenuItem immersiveItem = menu.findItem(R.id.menuImmersive);
			if ( immersiveItem != null ) {
				immersiveItem.setVisible(true);
				immersiveItem.setChecked(immersive);
			}
		}

		return true;
	}
	
	@Override
	public void onDestroy() {		
		if (adView != null) adView.destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * greenrobot EventBus calls this on the main thread. Clearing loadingMore lets showEntry
	 * request the next batch; the null check skips the refill if the event arrives before the
	 * adapter is built.
	 */
	public void onEventMainThread(EntriesLoadedEvent event) {
		loadingMore = false;		
		
		if (pagerAdapter != null) {
			entries.clear();
			entries.addAll(SharedLists.entries);
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {	
		case android.R.id.home:
			onBackPressed();
			break;
			
		// handle immersive reading
		case R.id.menuImmersive:
			// Flips the current checked state, saves it, and applies it to the visible page only.
			immersive = !item.isChecked();
			item.setChecked(immersive);
			saveImmersivePref(immersive);
			setPageImmersive(immersive);
			break;			
		
		case R.id.menuSettings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
			
		default:			
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Re-reading the preference lets a change made in SettingsActivity take effect when the user
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (adView != null) adView.resume();
		
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        markAsReadOnOpen = sharedPrefs.getBoolean("pref_mark_as_read_on_open", true);
		
	}
}
