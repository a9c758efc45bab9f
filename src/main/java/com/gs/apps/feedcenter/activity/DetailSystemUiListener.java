package com.gs.apps.feedcenter.activity;

import android.view.View;

/**
 * Follows every change of the system bars with the ad panel and the page's progress bar.
 */
class DetailSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
	final DetailActivity activity;

	DetailSystemUiListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		activity.applyImmersiveState();
	}
}
