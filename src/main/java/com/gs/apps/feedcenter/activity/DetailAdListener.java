package com.gs.apps.feedcenter.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.gs.apps.feedcenter.util.AppPreferences;

/**
 * Shows the ad panel once a banner has loaded, with its close-ad button unless the user chose
 * never to see that again.
 */
class DetailAdListener extends AdListener {
	final DetailActivity activity;

	DetailAdListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		activity.adPanel.setVisibility(View.VISIBLE);
		activity.closeAdButton.setVisibility(
				AppPreferences.isShowDetailCloseAd() ? View.VISIBLE : View.GONE);
	}
}
