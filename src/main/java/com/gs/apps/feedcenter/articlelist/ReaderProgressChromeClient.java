/*
 * Uses the same rule as ReaderChromeClient but also switches the reader's loading spinner. Both
 * show while progress is below 100 and both hide at 100.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ReaderProgressChromeClient extends WebChromeClient {
    final DetailFragment reader;

    ReaderProgressChromeClient(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress < 100) {
            reader.topProgressBar.setVisibility(View.VISIBLE);
            reader.loadingSpinner.setVisibility(View.VISIBLE);
        } else {
            reader.topProgressBar.setVisibility(View.GONE);
            reader.loadingSpinner.setVisibility(View.GONE);
        }
    }
}
