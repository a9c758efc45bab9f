package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.R;

import java.io.IOException;

/**
 * Handles a failed request on the main thread. Earlier results stay in the list.
 */
class SearchErrorRunnable implements Runnable
{
	final FeedlyResponseCallback requester;
	private final IOException error;
	
	SearchErrorRunnable(FeedlyResponseCallback requester, IOException error) {
		this.requester = requester;
		this.error = error;
	}
	
	@Override
	public void run()
	{
		//	Prevent crashes if the user quickly jumps out of the search fragment
		if(requester.fragment.isAdded()){
			//	Display empty search list
			requester.fragment.showResults();
			
			//	Show the no content message if there are no results
			if(requester.fragment.searchResults.isEmpty()){
				requester.fragment.setNoContentVisible(true);
			}
			
			//	Check connectivity
			if(com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable(requester.fragment.getActivity())){
				com.basekit.android.lib.util.Toaster.show(requester.fragment.getActivity(), R.string.network_error, android.widget.Toast.LENGTH_SHORT);
			}
		}	//	End if
	}
};
