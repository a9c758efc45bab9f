/*
 * Connects one DetailFragment's gesture detector to a view's touch stream; the listener keeps no
 * state beyond that reader reference.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events to the gesture detector.
 */
class ReaderGestureForwarder implements View.OnTouchListener {
    /**
     * The reader's gestureDetector is read on every touch, so it must be set before the first
     * event reaches this listener.
     */
    final DetailFragment reader;

    ReaderGestureForwarder(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Forward the touch event so a gesture can be detected
        reader.gestureDetector.onTouchEvent(event);
        // But let the event propagate
        return false;
    }
}
