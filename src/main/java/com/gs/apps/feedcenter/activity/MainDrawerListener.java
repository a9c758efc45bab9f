/*
 * Keeps MainActivity's action-bar home button in step with the navigation drawer. Opening the
 * drawer shows the up affordance and enables home clicks, and closing it turns both off again.
 * Slide progress is ignored.
 */
package com.gs.apps.feedcenter.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerListener extends DrawerLayout.SimpleDrawerListener
{
	final MainActivity activity;

	MainDrawerListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		activity.getActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		activity.getActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getActionBar().setHomeButtonEnabled(false);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
	}
}
