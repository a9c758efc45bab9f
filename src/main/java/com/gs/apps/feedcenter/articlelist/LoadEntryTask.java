/*
 * Loads one entry by id from EntryDao in the background and hands it to the reader fragment. On a
 * non-null result it stores the entry, reapplies mark-as-read, takes the feed's reader mode as
 * mobilizer and shows the entry. If the fragment is still attached, it also refreshes the link
 * buttons and the options menu.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;

import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.entity.Entry;

class LoadEntryTask extends AsyncTask {
    final DetailFragment reader;

    LoadEntryTask(DetailFragment reader) {
        this.reader = reader;
    }

    protected Entry loadEntry(String... params) {
        // Returns null when the fragment is detached, and onEntryLoaded then changes nothing.
        return reader.isAdded() ? new EntryDao(reader.getActivity()).getEntry(null, params[0]) : null;
    }

    protected void onEntryLoaded(Entry entry) {
        if (entry != null) {
            reader.entry = entry;
            if (reader.markAsReadOnExit) {
                // Applied again only when the flag was already on, now that entry holds the loaded
                // value.
                reader.setMarkAsReadOnExit(true);
            }
            // Save mobilizer address
            if (reader.entry.getFeed() != null && reader.entry.getFeed().getReaderMode() != null) {
                reader.mobilizer = reader.entry.getFeed().getReaderMode();
            }

            // Show entry
            reader.showEntry();

            if (reader.isAdded()) {
                // Update header buttons and menu
                reader.updateLinkButtons();
                reader.getActivity().invalidateOptionsMenu();
            }
        }
        super.onPostExecute(entry);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadEntry((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onEntryLoaded((Entry) result);
    }

}
