/*
 * Animator listener for SearchFeedFragment's loadingSpinner. AnimatorListenerAdapter also gets
 * onAnimationEnd after a cancel, so a cancelled fade hides the spinner too.
 */
package com.gs.apps.feedcenter.articlelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideSearchSpinnerListener extends AnimatorListenerAdapter
{
	final SearchFeedFragment fragment;

	HideSearchSpinnerListener(SearchFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation)
	{
		// Set to GONE after the fade so the spinner stops taking layout space. startSearch
		// restores alpha and visibility.
		fragment.loadingSpinner.setVisibility(View.GONE);
	}	//	End onanimationend
}	//	End animation listener
