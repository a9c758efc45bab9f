package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class ReaderOpenClickListener implements View.OnClickListener {
    final DetailFragment reader;

    ReaderOpenClickListener(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        // Uses the same fallback as ReaderLinkClickListener, but shows the link in the reader's web
        // panel through the mobilizer.
        String link = (reader.entry.getCanonicalUrl() != null
                && !reader.entry.getCanonicalUrl().isEmpty())
                ? reader.entry.getCanonicalUrl()
                : reader.entry.getAlternateUrl();
        reader.reloadArticle(link);
    }
}
