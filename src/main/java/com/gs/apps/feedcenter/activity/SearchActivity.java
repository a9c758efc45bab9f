package com.gs.apps.feedcenter.activity;

import android.os.Bundle;

import com.gs.apps.feedcenter.articlelist.SearchFeedFragment;

/**
 * Hosts the feed search.
 */
public class SearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SearchFeedFragment(), SearchFeedFragment.TAG).commit();
		}
	}
}
