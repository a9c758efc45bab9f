/*
 * subscribeInBackground runs the FeedlySubscriptions call on a worker thread. onSubscribed runs on
 * the UI thread, closes the progress dialog that FeedEditDialog.subscribe opened, then branches on
 * the result. The context is held weakly, so once the activity is gone only the toasts are
 * skipped, while the sync, the scheduling and the event still happen.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.background.FeedSyncTask;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySubscriptions;
import com.gs.apps.feedcenter.service.SchedulerService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Subscribes a feed to the given categories in the background. On success, a feed not already
 * subscribed gets a first sync and is sent to SchedulerService, then a FeedSyncEvent is posted and
 * a toast is shown.
 */
public class SubscribeTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Weak so a slow request does not keep the activity alive.
     */
    WeakReference contextRef;

    /**
     * True when the feed is already subscribed; then only its categories change, and no new sync
     * or schedule is set up.
     */
    private boolean isExisting;
    private Feed feed;
    /**
     * The same list object that FeedEditDialog built; the categories are sent as given.
     */
    private ArrayList categories;

    public SubscribeTask(Context context, Feed feed, ArrayList categories, boolean isExisting) {
        contextRef = new WeakReference<>(context);
        this.feed = feed;
        this.categories = categories;
        this.isExisting = isExisting;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return subscribeInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSubscribed(result);
    }

    protected Boolean subscribeInBackground(Void... params) {
        FeedlySubscriptions subscriptions = new FeedlySubscriptions();
        return subscriptions.subscribe(feed, categories);
    }

    protected void onSubscribed(Boolean result) {
        // Dismissed first so the progress dialog closes on both success and failure.
        com.basekit.android.lib.util.ProgressDialogs.dismiss();

        Context context = null;
        if (contextRef != null) {
            context = (Context) contextRef.get();
        }

        if (result) {
            // Create SyncTask
            // Add SyncTask to queue
            if (!isExisting) {
                FeedSyncTask task = new FeedSyncTask(feed, "", true);
                // Runs on the shared executor, the same one the subscribe request used.
                KCApplication.executor.execute(task);

                // Then schedule it
                Intent scheduleIntent = new Intent(KCApplication.appContext, SchedulerService.class);
                // SchedulerService receives a one-element FEED_LIST holding just this feed.
                ArrayList<Feed> scheduleList = new ArrayList<>();
                scheduleList.add(feed);
                scheduleIntent.putParcelableArrayListExtra("FEED_LIST", scheduleList);

                KCApplication.appContext.startService(scheduleIntent);
            }

            // Posted for new and existing feeds alike, whether or not a context remains.
            de.greenrobot.event.EventBus.getDefault().post(new FeedSyncEvent(EventStatus.SUCCESS));

            if (context != null) {
                com.basekit.android.lib.util.Toaster.show(context, context.getResources().getString(R.string.msg_subscribe_success, feed.getTitle()), Toast.LENGTH_SHORT);
            }
        }
        else {
            // The failure toast needs a live context and a network connection.
            if (context != null && com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable(context)) {
                com.basekit.android.lib.util.Toaster.show(context, context.getResources().getString(R.string.msg_subscribe_failed, feed.getTitle()), Toast.LENGTH_SHORT);
            }
        }
    }
}
