/*
 * Routes the reader's web events to DetailFragment. Each loaded resource goes to handleHitLink,
 * and the top progress bar shows from page start to page finish. No link is ever followed inside
 * this WebView.
 */
package com.gs.apps.feedcenter.articlelist;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ReaderWebViewClient extends WebViewClient {
    final DetailFragment reader;

    ReaderWebViewClient(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        reader.handleHitLink(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        reader.topProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        reader.topProgressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // openLinkInBrowser chooses between an outside app and reloadArticle. Both paths return
        // true, so the WebView never follows the link itself.
        if (reader.openLinkInBrowser) {
            reader.openUrlExternally(url);
        } else {
            reader.reloadArticle(url);
        }
        return true; // Don't load any link internally
    }
}
