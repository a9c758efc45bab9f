/*
 * Implemented by whoever registers with MyScrollView; a negative dy means the view scrolled back
 * toward the top.
 */
package com.gs.apps.feedcenter.view;

/**
 * Told of every scroll of a MyScrollView: the change (dx, dy) and the new and old positions.
 */
public interface OnScrollChangedListener {

	void onScrolled(int dx, int dy, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
