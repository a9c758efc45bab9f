package com.gs.apps.feedcenter.articlelist;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

class ReaderUrlWebViewClient extends WebViewClient {
    final DetailFragment reader;

    ReaderUrlWebViewClient(DetailFragment reader) {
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

        if (reader.isAdded()) {
            reader.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        reader.topProgressBar.setVisibility(View.VISIBLE);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // webContentLoaded works once: the next URL loads normally and the flag is cleared.
        if (reader.webContentLoaded) {
            reader.webContentLoaded = false;
            return false;
        } else  if (url == null) {
            return false;
        }

        // The first URL with a host fixes the reference site, e.g. host "m.example.com" becomes
        // "m.example" and then "example". replace() removes every occurrence of the string, not
        // only at the ends.
        if ((reader.pendingUrl == null || reader.pendingUrl.isEmpty())
                && Uri.parse(url).getHost() != null) {
            // Use main url as reference for next redirects
            reader.pendingUrl = url;
            reader.lastLoadedUrl = Uri.parse(reader.pendingUrl).getHost().toLowerCase(Locale.US)
                    .replace("www.", "")
                    .replace(".com", "");
            reader.lastLoadedUrl = (reader.lastLoadedUrl.startsWith("m.") ?
                    reader.lastLoadedUrl.substring(2) : reader.lastLoadedUrl);
        }

        // startsWith("http") also admits "https". loadCount is never reset here, so after five
        // followed links every URL opens externally, as do non-http URLs.
        if (url != null && url.toLowerCase(Locale.US).startsWith("http")
                && reader.loadCount < 5) {
            // Follow up to 5 links on the same site
            reader.loadCount += 1;

            String formattedHost = Uri.parse(url).getHost().toLowerCase(Locale.US);
            // This is a substring match, so "example" also accepts "news.example.org". Any other
            // host is loaded by the WebView itself, and that still counts toward the five loads.
            if (formattedHost.contains(reader.lastLoadedUrl)) {
                reader.reloadArticle(url);
            } else { // Redirecting to another site
                return false;
            }
        } else {
            reader.openUrlExternally(url);
        }
        return true; // Don't load any link internally
    }
}
