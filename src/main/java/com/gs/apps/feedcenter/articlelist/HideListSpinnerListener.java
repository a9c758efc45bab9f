/*
 * Animator listener for ArticleListFragment's loading spinner. When the animation ends, it sets
 * the fragment's package-visible loadingSpinner field to GONE.
 */
package com.gs.apps.feedcenter.articlelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideListSpinnerListener extends AnimatorListenerAdapter {

    final ArticleListFragment fragment;

    HideListSpinnerListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Removes the faded spinner from layout so it takes no space.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.loadingSpinner.setVisibility(View.GONE);
    }
}
