/*
 * Fetches one page of a feed's stream through FeedlySync on a background thread, holding a partial
 * wake lock so the CPU stays awake while it runs. It posts a STARTED event and then a SUCCESS
 * event on the default EventBus. When the fetch returns a non-empty next-page token, it queues a
 * new task on the shared executor, so a feed is paged through as a chain of tasks, each posting
 * its own event pair.
 */
package com.gs.apps.feedcenter.background;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.os.PowerManager;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;

public class FeedSyncTask implements Runnable{

	private static final String TAG = FeedSyncTask.class.getName();
	private Feed feed = null;
	private String pageToken = null;
	private String nextPageToken = null;
	
	public FeedSyncTask(Feed feed, String pageToken, boolean first) {
		this.feed = feed;
		this.pageToken = pageToken;
	}
	
	@Override
	public void run() {
		PowerManager pm = (PowerManager) KCApplication.appContext.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();
		try {
			// On Android's scale, negative values rank above the default 0, so this thread runs at
			// slightly raised priority.
			android.os.Process.setThreadPriority(-1);
			EventBus.getDefault().post(
					new FeedSyncEvent(EventStatus.STARTED));
			FeedlySync feedSync = new FeedlySync(KCApplication.appContext);
			nextPageToken = feedSync.fetchStream(feed, pageToken);
			// fetch the next page, if any, in another task
			if(nextPageToken != null && !nextPageToken.isEmpty()) {
				KCApplication.executor.execute(
						new FeedSyncTask(feed, nextPageToken, false));
			}

			EventBus.getDefault().post(
					new FeedSyncEvent(EventStatus.SUCCESS));
		} finally {
			// The release sits in finally so the lock is freed even when fetchStream throws; in
			// that case SUCCESS is not posted.
			wakeLock.release();
		}
	}


}
