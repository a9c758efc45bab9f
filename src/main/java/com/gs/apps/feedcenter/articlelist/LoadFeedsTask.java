/*
 * Loads every feed from the local database with its unread count in the background, then hands the
 * list to a DrawerFragment on the UI thread. The fragment keeps this task in loadFeedsTask, and
 * the task clears that field whether it finishes or is cancelled, so the fragment can tell whether
 * a load is running.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;
import android.view.View;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Feed;

import java.util.ArrayList;

class LoadFeedsTask extends AsyncTask<Void, Void, ArrayList<Feed>> {
    final DrawerFragment fragment;

    public LoadFeedsTask(DrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<Feed> doInBackground(Void... params) {
        return loadFeeds(params);
    }

    protected ArrayList<Feed> loadFeeds(Void... params) {
        FeedDao feedDao = new FeedDao(KCApplication.appContext);
        EntryDao entryDao = new EntryDao(KCApplication.appContext);

        ArrayList<Feed> feeds = feedDao.getAll(null);

        // Runs one unread-count query per feed, so the cost grows with the number of feeds.
        for (Feed feed : feeds) {
            feed.setUnreadCount(entryDao
                    .countUnreadByFeed(null, feed.getId()));
        }

        return feeds;
    }

    @Override
    protected void onCancelled(ArrayList<Feed> result) {
        clearFeedsTask(result);
    }

    protected void clearFeedsTask(ArrayList<Feed> result) {
        fragment.loadFeedsTask = null;
    }

    @Override
    protected void onPostExecute(ArrayList<Feed> result) {
        onFeedsLoaded(result);
    }

    protected void onFeedsLoaded(ArrayList<Feed> result) {
        fragment.loadFeedsTask = null;

        // The spinner stays visible while feedsLoading is set, for example by a sync that
        // SyncFeedsClickListener started.
        if (!fragment.feedsLoading) {
            fragment.feedProgress.setVisibility(View.GONE);
        }

        // Clearing the field and the spinner still happen after a cancel or detach; only the
        // display step is skipped.
        if (isCancelled() || !fragment.isAdded())
            return;

        fragment.showFeeds(result);

        if (fragment.visible && !fragment.feeds.isEmpty()) {
            fragment.visible = false;
        }
    }
}
