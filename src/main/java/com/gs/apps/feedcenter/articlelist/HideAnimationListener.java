/*
 * At the end of a fade, takes DetailFragment's loadingSpinner out of layout and resets its alpha
 * to 1, so a later show starts fully opaque.
 */
package com.gs.apps.feedcenter.articlelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {
    final DetailFragment fragment;

    HideAnimationListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.loadingSpinner.setVisibility(View.GONE);
        fragment.loadingSpinner.setAlpha(1.0F);
    }

}
