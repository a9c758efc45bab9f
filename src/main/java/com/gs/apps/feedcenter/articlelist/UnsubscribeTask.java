package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.os.AsyncTask;

import a.a.a.c_2;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.event.StartedEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySubscriptions;

import java.lang.ref.WeakReference;

class UnsubscribeTask extends AsyncTask<Void, Void, Boolean> {

    WeakReference<Context> contextRef;
    Feed feed;

    public UnsubscribeTask(Context context, Feed feed) {
        contextRef = new WeakReference<Context>(context);
        this.feed = feed;
    }

    @Override
    protected Boolean doInBackground(Void... nil) {
        return unsubscribeFeed(nil);
    }

    protected Boolean unsubscribeFeed(Void... nil) {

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

        com.b.a.a.a.i.a();

        if (success) {
            c_2.a().c(new StartedEvent(EventStatus.SUCCESS));
            c_2.a().c(new ListEvent(EventStatus.SUCCESS, null, null));
            if (context != null) {
                com.b.a.a.a.d.a(context,
                        context.getResources().getString(R.string.msg_unsubscribe_success,
                                feed.getTitle()), 0);
            }

        } else if (context != null && com.b.a.a.a.e.b(context)) {
            com.b.a.a.a.d.a(context,
                    context.getResources().getString(R.string.msg_unsubscribe_failed,
                            feed.getTitle()), 0);
        }
    }

}
