/*
 * Shows the reader's top progress bar while the WebView reports progress below 100, and hides it
 * at 100.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ReaderChromeClient extends WebChromeClient {
    final DetailFragment reader;

    ReaderChromeClient(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress < 100) {
            reader.topProgressBar.setVisibility(View.VISIBLE);
        } else {
            reader.topProgressBar.setVisibility(View.GONE);
        }
    }
}
