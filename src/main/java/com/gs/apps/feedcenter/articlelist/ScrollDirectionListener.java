/*
 * Sums vertical scroll deltas while the direction stays the same. Once the sum passes 48 in the
 * direction that matters for the current screen mode, it calls DetailFragment.setChromeVisible and
 * restarts the sum. It rewrites the fragment's direction flags on every callback.
 */
package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.activity.BaseActivity;
import com.gs.apps.feedcenter.view.OnScrollChangedListener;

class ScrollDirectionListener implements OnScrollChangedListener {
    final DetailFragment fragment;
    private int scrollOffset;

    ScrollDirectionListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(int dx, int dy, int scrollX, int scrollY,
            int oldScrollX, int oldScrollY) {
        // A growing scrollY sets scrollingDown. wasScrollingDown still holds the previous
        // direction here, so a change of direction restarts the sum at zero.
        fragment.scrollingDown = scrollY - oldScrollY > 0;
        if (fragment.scrollingDown != fragment.wasScrollingDown) {
            scrollOffset = 0;
        }
        fragment.wasScrollingDown = fragment.scrollingDown;

        scrollOffset += dy;

        boolean immersiveMode = BaseActivity.isFullscreen(fragment
                .getActivity());
        // Example: in fullscreen, dy -30 then -20 sums to -50, which is below -48, so chrome is
        // hidden and the sum is reset. Outside fullscreen, +50 shows the chrome.
        if (immersiveMode && scrollOffset < -48) {
            scrollOffset = 0;
            fragment.setChromeVisible(false);
        } else if (!immersiveMode && scrollOffset > 48) {
            scrollOffset = 0;
            fragment.setChromeVisible(true);
        }
    }

}
