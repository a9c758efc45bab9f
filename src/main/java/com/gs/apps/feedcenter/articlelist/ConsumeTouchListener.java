package com.gs.apps.feedcenter.articlelist;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final ArticleListFragment fragment;

    ConsumeTouchListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true for every touch, so the view it is set on swallows all touch events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
