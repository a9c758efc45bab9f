/*
 * Click listener that holds only the reader it delegates to; the clicked view is ignored.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

/**
 * The podcast button handler; all the work happens in the reader's openPodcast.
 */
class ReaderPodcastClickListener implements View.OnClickListener {
    final DetailFragment reader;

    ReaderPodcastClickListener(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        reader.openPodcast();
    }
}
