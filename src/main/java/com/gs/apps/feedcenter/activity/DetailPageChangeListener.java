package com.gs.apps.feedcenter.activity;

import android.support.v4.view.ViewPager;

class DetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final DetailActivity activity;

	DetailPageChangeListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.showEntry(position);
	}
}
