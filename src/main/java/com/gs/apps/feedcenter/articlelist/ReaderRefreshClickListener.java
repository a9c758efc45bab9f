package com.gs.apps.feedcenter.articlelist;

import android.view.View;

/**
 * The refresh button handler; all the work happens in the reader's openLink.
 */
class ReaderRefreshClickListener implements View.OnClickListener {
    final DetailFragment reader;

    ReaderRefreshClickListener(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        reader.openLink();
    }
}
