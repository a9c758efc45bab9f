package com.gs.apps.feedcenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gs.apps.feedcenter.articlelist.DetailFragment;

/**
 * One DetailFragment per entry of the activity's entries list. An entry the user marked unread
 * (readStates false) is not marked read by default again.
 */
class DetailPagerAdapter extends FragmentStatePagerAdapter {
	final DetailActivity activity;

	DetailPagerAdapter(DetailActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		String entryId = activity.entries.get(position).getId();
		Boolean markRead = activity.readStates.get(entryId);

		Bundle args = new Bundle();
		args.putString(DetailFragment.ARGUMENT_ENTRY_ID, entryId);
		args.putString(DetailFragment.ARGUMENT_SEARCH_QUERY, activity.searchQuery);
		args.putBoolean(DetailFragment.ARGUMENT_DEFAULT_MARK_READ, markRead == null || markRead);

		DetailFragment fragment = new DetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return activity.entries.size();
	}
}
