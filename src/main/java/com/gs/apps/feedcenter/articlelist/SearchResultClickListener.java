package com.gs.apps.feedcenter.articlelist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gs.apps.feedcenter.entity.Feed;

class SearchResultClickListener implements AdapterView.OnItemClickListener
{
	final SearchFeedFragment fragment;
	
	SearchResultClickListener(SearchFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		//	Display option
		FeedEditDialog dialog = new FeedEditDialog();
		
		//	Pass through search result
		Bundle args = new Bundle();
		Feed feedEntry = fragment.searchResults.get(position);
		
		//	Check if feed is in subscribed list
		if(fragment.existingFeeds.contains(fragment.searchResults.get(position))) {
			//	Swap out entry for subscribed entry
			feedEntry = fragment.existingFeeds.get(fragment.existingFeeds.indexOf(feedEntry));
			// Put only for subscribed feeds; for new feeds the key is absent.
			args.putBoolean("IS_EXISTING", true);
		}
		
		//	Pass the feed
		args.putParcelable("FEED", feedEntry);
		
		//	Prepare arguments and display
		dialog.setArguments(args);
		dialog.show(fragment.getFragmentManager(), FeedEditDialog.TAG);
	}	//	End onitemclick

}
