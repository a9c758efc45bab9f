package com.gs.apps.feedcenter.articlelist;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events to the gesture detector.
 */
class ReaderTouchForwarder implements View.OnTouchListener {
    /**
     * The reader's gestureDetector is read on every touch, so it must be set before the first
     * event reaches this listener.
     */
    final DetailFragment reader;

    ReaderTouchForwarder(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Forward the touch event so a gesture can be detected; only the article's own taps,
        // seen here, may open one of its images
        if (reader.gestureDetector.onTouchEvent(event)
                && event.getActionMasked() == MotionEvent.ACTION_UP) {
            reader.openTappedImage();
        }
        // But let the event propagate
        return false;
    }
}
