/*
 * Styles article HTML in the background and loads it into the reader's WebView. renderHtml passes
 * the first parameter to AppUtils.styleHtml, along with the screen width in density-independent
 * units and the reader's text and link colours. onHtmlRendered then loads the result and hides the
 * content spinner.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.gs.apps.feedcenter.util.AppUtils;

import java.lang.ref.WeakReference;

class LoadArticleHtmlTask extends AsyncTask {
    final DetailFragment reader;
    WeakReference webViewRef;

    public LoadArticleHtmlTask(DetailFragment reader, WebView webView) {
        this.reader = reader;
        this.webViewRef = new WeakReference(webView);
    }

    protected String renderHtml(String... params) {
        // Format HTML content
        return AppUtils.styleHtml(params[0],
                (int) (reader.screenWidth / reader.density),
                reader.textColorHex,
                reader.linkColorHex);
    }

    protected void onHtmlRendered(String html) {
        // Skipped when the fragment is detached, the task was cancelled or the WebView has already
        // been collected.
        if (reader.isAdded() && (!isCancelled()) && webViewRef != null) {
            WebView webView = (WebView) webViewRef.get();
            if (webView != null) {
                // Empty output leaves the current page in place, but the code below still hides
                // the spinner.
                if (!TextUtils.isEmpty(html)) {
                    webView.loadDataWithBaseURL(
                            null,
                            html,
                            "text/html",
                            "UTF-8",
                            null);
                }
                if (reader.handler != null) {
                    // Passing null removes every pending callback and message on the handler, so
                    // nothing still queued there runs after the spinner is hidden.
                    reader.handler.removeCallbacksAndMessages(null);
                }
                reader.contentLoadingSpinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return renderHtml((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onHtmlRendered((String) result);
    }

}
