/*
 * Handles the HTTP result of a feed search. OkHttp calls it off the main thread, so both outcomes
 * are posted to the main looper as Runnables that update the fragment.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

class FeedlyResponseCallback implements com.squareup.okhttp.Callback
{
	final SearchFeedFragment fragment;
	private final String query;
	
	FeedlyResponseCallback(SearchFeedFragment fragment, String query) {
		this.fragment = fragment;
		this.query = query;
	}
	
	@Override
	public void onFailure(com.squareup.okhttp.Request req, IOException e)
	{
		new Handler(Looper.getMainLooper()).post(new SearchErrorRunnable(this, e));
	}

	@Override
	public void onResponse(com.squareup.okhttp.Response res) throws IOException
	{
		// The body is read fully here, off the main thread, so the posted Runnable only parses the
		// text.
		final String json = res.body().string();
		
		//	Use handler to handle API UI
		new Handler(Looper.getMainLooper()).post(new SearchResultsRunnable(this, json, query));
	}
}
