/*
 * Handles taps on the reader's content. onDown claims every gesture, and a single tap hides the
 * reader chrome when the activity is fullscreen.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gs.apps.feedcenter.activity.BaseActivity;

class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final DetailFragment reader;

    ReaderGestureListener(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Decides if to continue the event or not
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (BaseActivity.isFullscreen(reader.getActivity())) {
            reader.setChromeVisible(false);
        }
        return true;
    }
}
