/*
 * Drops the fragment's progressAnimator reference once the animation ends, then lets the adapter's
 * default end handling run; no other callback is overridden.
 */
package com.gs.apps.feedcenter.articlelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClearAnimatorListener extends AnimatorListenerAdapter {
    final DetailFragment fragment;

    ClearAnimatorListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.progressAnimator = null;
        super.onAnimationEnd(animation);
    }

}
