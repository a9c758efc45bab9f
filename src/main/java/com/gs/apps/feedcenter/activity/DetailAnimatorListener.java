package com.gs.apps.feedcenter.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DetailAnimatorListener extends AnimatorListenerAdapter {
	final DetailActivity activity;

	DetailAnimatorListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// onAnimationEnd also runs after cancel(), so the field is cleared either way.
		activity.panelAnimator = null;
	}
}
