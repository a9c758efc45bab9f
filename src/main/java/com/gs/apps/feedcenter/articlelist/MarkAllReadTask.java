/*
 * Marks every stored entry in one scope as read, off the main thread, and then reports the result.
 * The background step picks entries by EntityScope: all, favorites, one tag, or else the given
 * feeds. It clears their unread flag, marks them not synced, and writes them back in one updateAll
 * call. On the main thread it posts a FeedSyncEvent and a ListEvent, then calls the success or
 * failure method of the callback. All of this happens only while the weak reference still yields
 * that callback.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.event.FeedSyncEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MarkAllReadTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * Held weakly so the task doesn't keep the callback alive; if it has been collected, no events
     * are posted and no callback runs.
     */
    WeakReference<DialogCallback> callbackRef;
    EntityScope type;
    /**
     * Feeds whose entries are marked in the default case; they are handed back unchanged to the
     * callback.
     */
    ArrayList<Feed> entries;
    private Tag tag;

    public MarkAllReadTask(DialogCallback callback, EntityScope type, ArrayList<Feed> entries,
            Tag tag) {
        callbackRef = new WeakReference<DialogCallback>(callback);
        this.type = type;
        this.entries = entries;
        this.tag = tag;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return clearEntries(params);
    }

    /**
     * Returns false when the lookup yields null or updateAll reports failure. An empty list still
     * goes to updateAll, and its result is returned.
     */
    protected Boolean clearEntries(Object... params) {
        EntryDao entryDao = new EntryDao(KCApplication.appContext);
        ArrayList<Entry> entries;
        switch (type) {
            case All:
                entries = entryDao.getAll(null);
                break;
            case Favorite:
                entries = entryDao.getFavorites(null);
                break;
            case Tag:
                // The Tag scope needs a non-null tag, since its id is read here.
                entries = entryDao.getEntriesByTag(null, tag.getId());
                break;
            default:
                // Any scope other than All, Favorite and Tag reads entries by the feeds list.
                entries = entryDao.getEntriesByFeeds(null, this.entries, null, null);
        }

        boolean markedRead = false;
        if (entries != null) {
            for (Entry entry : entries) {
                entry.setUnread(false);
                entry.setSynced(false);
            }

            markedRead = entryDao.updateAll(null, entries);
        }

        return markedRead;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        showResult(success);
    }

    protected void showResult(Boolean success) {
        DialogCallback callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
        }

        if (callback != null) {
            // notify listeners that the entry list state changed
            EventBus.getDefault().post(new FeedSyncEvent(EventStatus.SUCCESS));
            EventBus.getDefault().post(new ListEvent(EventStatus.SUCCESS, null, null));

            // A null result counts as failure.
            if (success != null && success) {
                callback.onItemsMarkedRead(type, entries, tag);
            } else {
                callback.onMarkAllReadFailed(type, entries, tag);
            }
        }
    }

}
