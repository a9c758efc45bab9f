package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class ReaderLinkClickListener implements View.OnClickListener {
    final DetailFragment reader;

    ReaderLinkClickListener(DetailFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        // Uses the comments URL unless it is null or empty, otherwise the summary. The result is
        // opened outside the app.
        String link = (reader.entry.getCommentsUrl() != null
                && !reader.entry.getCommentsUrl().isEmpty())
                ? reader.entry.getCommentsUrl()
                : reader.entry.getSummary();
        reader.openUrlExternally(link);
    }
}
