/*
 * On submit, the soft keyboard is hidden and the fragment's search starts. Text changes are
 * ignored until the user submits.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener
{
	final SearchFeedFragment fragment;
	
	SearchQueryListener(SearchFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		//	Hide keyboard
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragment.searchView.getWindowToken(), 0);
		
		//	Run search
		fragment.startSearch(query);
		
		// Returning true marks the submit as handled, so SearchView takes no default action.
		return true;
	}	//	End query submit

	/**
	 * No search runs per keystroke.
	 */
	@Override
	public boolean onQueryTextChange(String newText) { return false; }
	
}
