/*
 * Clears MainActivity's search query when the search action view collapses. Returning true from
 * both callbacks lets the item expand and collapse.
 */
package com.gs.apps.feedcenter.activity;

import android.view.MenuItem;

class SearchCollapseListener implements MenuItem.OnActionExpandListener
{
	final MainActivity activity;

	SearchCollapseListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item)
	{
		activity.clearSearchQuery();
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item)
	{
		return true;
	}
}
