/*
 * Hides the no-content view once its fade-out ends, so after reaching alpha 0 it takes no layout
 * space.
 */
package com.gs.apps.feedcenter.articlelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideNoContentListener extends AnimatorListenerAdapter
{
	final SearchFeedFragment fragment;
	
	HideNoContentListener(SearchFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation)
	{
		fragment.noContentView.setVisibility(View.GONE);
	}	//	End onAnimationEnd
}
