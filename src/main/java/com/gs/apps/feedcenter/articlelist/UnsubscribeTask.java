/*
 * Unsubscribes one feed through FeedlySubscriptions off the UI thread, then closes on the UI
 * thread the progress dialog that FeedUnsubscribeDialog showed. On success it posts a
 * FeedSyncEvent and a ListEvent on the default EventBus so listeners can refresh, and shows a
 * toast if the context still exists.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySubscriptions;

import java.lang.ref.WeakReference;

class UnsubscribeTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Held weakly so a pending network call does not keep a finished activity alive; it may be
     * cleared by the time the result arrives.
     */
    WeakReference<Context> contextRef;
    Feed feed;

    public UnsubscribeTask(Context context, Feed feed) {
        contextRef = new WeakReference<Context>(context);
        this.feed = feed;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return unsubscribeFeed(params);
    }

    protected Boolean unsubscribeFeed(Void... params) {

        FeedlySubscriptions subs = new FeedlySubscriptions();
        return subs.unsubscribe(feed);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        showResult(success);
    }

    protected void showResult(Boolean success) {
        Context context = null;
        if (contextRef != null) {
            context = contextRef.get();
        }

        // Dismissed before any branch, so the progress dialog closes on every outcome.
        com.basekit.android.lib.util.ProgressDialogs.dismiss();

        // On failure a toast appears only while a network is available, so a failure while offline
        // closes the progress dialog without any message.
        if (success) {
            EventBus.getDefault().post(new FeedSyncEvent(EventStatus.SUCCESS));
            EventBus.getDefault().post(new ListEvent(EventStatus.SUCCESS, null, null));
            if (context != null) {
                com.basekit.android.lib.util.Toaster.show(context,
                        context.getResources().getString(R.string.msg_unsubscribe_success,
                                feed.getTitle()), Toast.LENGTH_SHORT);
            }

        } else if (context != null && com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable(context)) {
            com.basekit.android.lib.util.Toaster.show(context,
                    context.getResources().getString(R.string.msg_unsubscribe_failed,
                            feed.getTitle()), Toast.LENGTH_SHORT);
        }
    }

}
