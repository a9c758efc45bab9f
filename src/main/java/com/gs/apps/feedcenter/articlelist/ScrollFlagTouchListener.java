package com.gs.apps.feedcenter.articlelist;

import android.view.MotionEvent;
import android.view.View;

class ScrollFlagTouchListener implements View.OnTouchListener {

    final ArticleListFragment fragment;

    ScrollFlagTouchListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        // After a mark-all change, consumes the next finger-up and clears the flag. All other
        // events pass through to the grid.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (fragment.markAllChanged) {
                    fragment.markAllChanged = false;
                    result = true;
                }
                break;
        }
        return result;
    }

}
