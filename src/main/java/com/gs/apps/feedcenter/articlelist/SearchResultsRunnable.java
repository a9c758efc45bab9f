/*
 * Runs on the main thread. It replaces the fragment's results with the parsed response body,
 * refreshes the adapter and fades the list in.
 */
package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.io.parse.FeedSearchParser;

class SearchResultsRunnable implements Runnable
{
	final FeedlyResponseCallback requester;
	private final String responseBody;
	private final String query;
	
	SearchResultsRunnable(FeedlyResponseCallback requester, String responseBody, String query) {
		this.requester = requester;
		this.responseBody = responseBody;
		this.query = query;
	}
	
	@Override
	public void run()
	{
		//	Clear current list
		requester.fragment.searchResults.clear();
		
		//	Add new results
		requester.fragment.searchResults.addAll(new FeedSearchParser().parseSearchResults(responseBody));
		
		//	Update UI
		requester.fragment.searchAdapter.notifyDataSetChanged();
		// Called even when nothing matched, so the spinner is always hidden.
		requester.fragment.showResults();
		
		//	Check server results
		if(requester.fragment.searchResults.isEmpty()){
			// Faded in over the already shown, empty list.
			requester.fragment.setNoContentVisible(true);
		}	//	End if
	}
}
