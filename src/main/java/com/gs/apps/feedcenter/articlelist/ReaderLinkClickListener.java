package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class ReaderLinkClickListener implements View.OnClickListener {
    final DetailFragment reader;

    ReaderLinkClickListener(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        // Uses the canonical URL unless it is null or empty, otherwise the alternate URL. The result
        // is opened outside the app.
        String link = (reader.entry.getCanonicalUrl() != null
                && !reader.entry.getCanonicalUrl().isEmpty())
                ? reader.entry.getCanonicalUrl()
                : reader.entry.getAlternateUrl();
        reader.openUrlExternally(link);
    }
}
