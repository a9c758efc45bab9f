/*
 * Turns the framework's onScrollChanged into OnScrollChangedListener calls and adds the deltas: a
 * move from y 100 to y 140 reports dy 40. Only one listener is kept, so setting another replaces
 * it, and null stops the calls.
 */
package com.gs.apps.feedcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to one listener.
 */
public class MyScrollView extends ScrollView {

	private OnScrollChangedListener listener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListner(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrolled(l - oldl, t - oldt, l, t, oldl, oldt);
		}
	}
}
