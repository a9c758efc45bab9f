package com.gs.apps.feedcenter.activity;

import android.os.Bundle;

import com.gs.apps.feedcenter.articlelist.SettingsFragment;

/**
 * Hosts the preferences.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment(), SettingsFragment.TAG).commit();
		}
	}
}
