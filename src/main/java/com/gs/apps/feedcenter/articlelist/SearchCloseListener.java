/*
 * Keeps the search field expanded: closing re-opens it, and returning true consumes the close.
 */
package com.gs.apps.feedcenter.articlelist;

import android.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener
{
	final SearchFeedFragment fragment;
	
	SearchCloseListener(SearchFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onClose()
	{
		//	Retain iconified state
		fragment.searchView.setIconified(false);
		
		return true;
	}
}
