// Stand-in for a pull-to-refresh library (not available): a layout holding a scrollable view; pulling
// it down while it is at its start shows a spinner and tells the listener (OnRefreshListener2) to
// refresh, until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the view is pulled to refresh. */
    public interface OnRefreshListener2<V extends View> {

        /** The view was pulled down from its start: refresh. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * The view was pulled up from its end (not offered by this stand-in, which pulls from the
         * start only).
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final ProgressBar refreshSpinner;
    private final int touchSlop;
    private final int pullDistance;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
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
    public abstract T getRefreshableView();

    /**
     * Only OnRefreshListener2 is taken here; the library also accepts the single-method
     * OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** The refresh is complete. */
    public void onRefreshComplete() {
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
                // Nothing moves while the finger pulls; the spinner appears only on release,
                // unlike the library, whose header follows the finger during the pull.
                if (event.getY() - downY >= pullDistance) {
                    refreshing = true;
                    refreshSpinner.setVisibility(VISIBLE);
                    listener.onPullDownToRefresh(this);
                }
                break;
        }
        return true;
    }
}
