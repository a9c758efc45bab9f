/*
 * Animates the top margin of DetailFragment.topProgressBar. Each evaluation interpolates as
 * IntEvaluator does, writes the result into the bar's FrameLayout params and returns it.
 */
package com.gs.apps.feedcenter.articlelist;

import android.animation.IntEvaluator;
import android.widget.FrameLayout;

class TopMarginEvaluator extends IntEvaluator {
    final DetailFragment fragment;

    TopMarginEvaluator(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue,
            Integer endValue) {
        // Example: start 0, end 100 and fraction 0.25 give a margin of 25.
        int topMargin = super.evaluate(fraction, startValue, endValue)
                .intValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fragment.topProgressBar
                .getLayoutParams();
        lp.topMargin = topMargin;
        // Setting the params again is what makes the new margin take effect in layout.
        fragment.topProgressBar.setLayoutParams(lp);
        return Integer.valueOf(topMargin);
    }

}
