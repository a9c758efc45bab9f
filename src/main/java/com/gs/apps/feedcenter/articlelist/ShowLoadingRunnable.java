/*
 * Shows the reader's content loading spinner when run. LoadArticleHtmlTask hides the spinner again
 * once the HTML has loaded.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final DetailFragment reader;

    ShowLoadingRunnable(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.contentLoadingSpinner.setVisibility(View.VISIBLE);
    }
}
