package com.gs.apps.feedcenter.activity;

import android.widget.SearchView;

/**
 * Searches the article list for the submitted text.
 */
class ListSearchListener implements SearchView.OnQueryTextListener
{
	final MainActivity activity;

	ListSearchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		activity.setSearchQuery(query);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		return false;
	}
}
