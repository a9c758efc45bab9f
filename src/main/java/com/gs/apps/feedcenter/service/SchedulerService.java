/*
 * Schedules an alarm for each feed that starts SyncEntriesService for that feed. Feeds come from
 * the FEED_LIST extra or, when that is missing or empty, from every feed in the database. Any
 * existing alarm for a feed is cancelled before the new one is set. finishScheduling is called
 * once, after the loop.
 */
package com.gs.apps.feedcenter.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.gs.apps.feedcenter.AlarmScheduler;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.util.AppPreferences;

import java.util.ArrayList;

public class SchedulerService extends BaseIntentService {
	public static final String TAG = SchedulerService.class.getName();
	
	public SchedulerService() {
		super(TAG);
	}

	public SchedulerService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<Feed> feeds = intent.getParcelableArrayListExtra("FEED_LIST");
		if (feeds == null || feeds.isEmpty()) {
			FeedDao fdao = new FeedDao(this);
			feeds = fdao.getAll(null);
		}
		// Global interval in seconds, used for feeds whose own interval is 0.
		long syncInterval = AppPreferences.getSyncIntervalInSec();

		for (Feed f : feeds) {
			Intent serviceIntent = new Intent(this, SyncEntriesService.class);
			// The feed id as intent data keeps each feed's intent distinct when PendingIntents are
			// matched, since extras are ignored in that comparison.
			serviceIntent.setData(Uri.parse(f.getId()));
			serviceIntent.putExtra("FEED", (Parcelable) f);
			// FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when there
			// is none, so cancelAlarm runs only for a feed already scheduled.
			if (PendingIntent.getService(this, 0, serviceIntent,
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
				AlarmScheduler.cancelAlarm(this, serviceIntent);
			}

			// A nonzero feed sync interval is passed as the interval in place of the global sync
			// interval.
			if (f.getSyncIntervalSeconds() != 0) {
				AlarmScheduler.scheduleAlarm(this, serviceIntent, f.getSyncIntervalSeconds());
			} else {
				AlarmScheduler.scheduleAlarm(this, serviceIntent, syncInterval);
			}
		}

		AlarmScheduler.finishScheduling(this);
	}

}
