package com.gs.apps.feedcenter.articlelist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.util.AppPreferences;
import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches feedly for feeds by keyword and marks results that are already subscribed.
 */
public class SearchFeedFragment extends Fragment
{
	public static final String TAG = SearchFeedFragment.class.getName();

	ArrayList<Feed> searchResults = new ArrayList<Feed>();
	/**
	 * Subscribed feeds, matched against search results on click. Reloaded after every SUCCESS
	 * FeedSyncEvent.
	 */
	public ArrayList<Feed> existingFeeds = new ArrayList<Feed>();
	
	SearchView searchView;
	SearchResultAdapter searchAdapter;
	String searchLabel;
	private ListView searchList;
	ProgressBar loadingSpinner;
	private int animDuration;
	ViewGroup noContentView;
	
	/**
	 * Searches for the given keyword
	 * 
	 * @param query
	 */
	void startSearch(String query)
	{
		//	Hide the no result message label
		setNoContentVisible(false);
		
		//	Display progress circle
		searchList.setVisibility(View.GONE);
		// Alpha is reset because showResults fades the spinner to 0; otherwise a second search
		// would show an invisible spinner.
		loadingSpinner.setAlpha(1);
		loadingSpinner.setVisibility(View.VISIBLE);
		
		//	Query feedly
		queryFeedly(query);
	}	//	End startSearch
	
	/**
	 * Shows or hides the no content/error message for
	 * the search pane
	 * 
	 * @param visible
	 */
	void setNoContentVisible(boolean visible)
	{
		if(visible) {
			// The view animator keeps its listener between animations. Setting null stops an
			// earlier HideNoContentListener from hiding the view after this fade-in.
			noContentView.setAlpha(0);
			noContentView.setVisibility(View.VISIBLE);
			noContentView.animate()
					 .alpha(1)
					 .setDuration(animDuration)
					 .setListener(null);
		} else {
			// Visibility becomes GONE only once the fade ends.
			noContentView.animate()
				 	.alpha(0)
				 	.setDuration(animDuration)
				 	.setListener(new HideNoContentListener(this));
		}	//	End if
	}	//	End setNoContentVisible

	/**
	 * Displays the results
	 */
	final void showResults()
	{
		//	Show the list by fading it in
		searchList.setAlpha(0);
		searchList.setVisibility(View.VISIBLE);
		// The null listener clears any listener left on this view's animator.
		searchList.animate()
				 .alpha(1)
				 .setDuration(animDuration)
				 .setListener(null);
		
		//	Hide the spinner
		loadingSpinner.animate()
					 .alpha(0)
					 .setDuration(animDuration)
					 .setListener(new HideSearchSpinnerListener(this));
	}	//	End showResults
	
	/**
	 * Makes HTTP query to feedly
	 * 
	 * @param query
	 */
	private void queryFeedly(String query)
	{
		if(isAdded()) {	
			//	Check for query
			if(query == null || query.trim().isEmpty()) {
				// A blank or whitespace-only query sends no request. It only shows the current
				// list and stops the spinner.
				showResults();
			} else {				
				//	Build the search URL
				String encoded = null;
				try {
					// The query is trimmed and URL-encoded; n=50 caps the results. For example,
					// "tech news" becomes q=tech+news. UTF-8 is a required charset, so the catch
					// is not reached.
					encoded = String.format(ApiConfig.baseUrl + "/v3/search/feeds?q=%s&n=50", URLEncoder.encode(query.trim(), "UTF-8"));
				} catch(UnsupportedEncodingException e) {}
				
				//	Build request
				com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
				// The stored access token is sent as the Authorization header, unchanged.
				com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
					.url(encoded)
					.addHeader("Authorization", AppPreferences.getAccessToken())
					.build();
				
				//	Make the call
				client.newCall(request).enqueue(new FeedlyResponseCallback(this, query));
			}	//	End if
		}	//	End if
	}	//	End queryFeedly

	/**
	 * Loads subscriptions
	 */
	private void loadSubscriptions()
	{
		new FeedSearchTask(this).executeOnExecutor(KCApplication.executor);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//	Prepare event bus
		EventBus.getDefault().register(this);
		
		//	Load subscriptions
		loadSubscriptions();
		
		//	Get animation duration
		animDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
	}	//	End oncreate

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		//	Initialize view
		View v = inflater.inflate(R.layout.frag_search_feed, container, false);
		
		//	Get message view
		noContentView = (ViewGroup) v.findViewById(R.id.noContentView);
		
		//	Initialize searchview
		searchView = (SearchView) v.findViewById(R.id.searchSV);
		
		//	Get the search plate view
		int searchBarId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlate = searchView.findViewById(searchBarId);
		
		//	Remove the background image
		searchPlate.setBackgroundResource(R.drawable.selector_searchview_transparent);
		
		//	Start with editing field
		searchView.setIconified(false);
		
		//	Instantiate close listener to prevent iconified searchview
		searchView.setOnCloseListener(new SearchCloseListener(this));
		
		//	Handle query requests
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		
		//	Initialize search label
		searchLabel = " " + getResources().getString(R.string.search_subscription_label);
		
		//	Initialize list
		searchList = (ListView) v.findViewById(R.id.searchList);
		searchAdapter = new SearchResultAdapter(this, getActivity());
		searchList.setAdapter(searchAdapter);
		
		//	Show subscriptions on click
		searchList.setOnItemClickListener(new SearchResultClickListener(this));
		
		//	Store spinner
		loadingSpinner = (ProgressBar) v.findViewById(R.id.loadingSpinner);
				
		return v;
	}	//	End oncreateview


	@Override
	public void onDestroy()
	{
		//	Disconnect bus
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}	//	End ondestroy

	/**
	 * Each successful download reloads the subscribed feeds, so existingFeeds stays current.
	 */
	public void onEventMainThread(FeedSyncEvent event)
	{
		switch(event.status) {
			case SUCCESS:
				loadSubscriptions();
				break;
			default:break;
		}	//	End switch
	}	//	End onEvent
}
