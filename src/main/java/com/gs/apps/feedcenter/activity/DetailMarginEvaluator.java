package com.gs.apps.feedcenter.activity;

import android.animation.IntEvaluator;
import android.widget.RelativeLayout;

/**
 * Each value interpolated by the animation is also written to the ad panel's bottom margin.
 */
class DetailMarginEvaluator extends IntEvaluator {
	final DetailActivity activity;

	DetailMarginEvaluator(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
		int bottomMargin = super.evaluate(fraction, startValue, endValue).intValue();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.adPanel
				.getLayoutParams();
		lp.bottomMargin = bottomMargin;
		activity.adPanel.setLayoutParams(lp);
		return Integer.valueOf(bottomMargin);
	}
}
