// Stand-in for a pull-to-refresh library (not available): a layout holding a scrollable view; pulling
// it down while it is at its start shows a spinner and tells the listener (m) to refresh, until k().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class e extends LinearLayout {

    private final ProgressBar refreshSpinner;
    private final int touchSlop;
    private final int pullDistance;
    private m listener;
    private boolean refreshing;
    private float downY;

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        refreshSpinner = new ProgressBar(context);
        refreshSpinner.setIndeterminate(true);
        refreshSpinner.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(refreshSpinner, params);
    }

    /** The view that scrolls. */
    public abstract View getRefreshableView();

    public void setOnRefreshListener(m listener) {
        this.listener = listener;
    }

    /** The refresh is complete. */
    public void k() {
        refreshing = false;
        refreshSpinner.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (listener == null || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Take the gesture over once it pulls down while the view cannot scroll further up.
                return event.getY() - downY > touchSlop && !getRefreshableView().canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getY() - downY >= pullDistance) {
                    refreshing = true;
                    refreshSpinner.setVisibility(VISIBLE);
                    listener.a(this);
                }
                break;
        }
        return true;
    }
}
