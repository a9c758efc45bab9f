package com.gs.apps.feedcenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import com.gs.apps.feedcenter.service.DeleteArticleService;
import com.gs.apps.feedcenter.service.SyncEntriesService;
import com.gs.apps.feedcenter.service.SyncPhotosService;
import com.gs.apps.feedcenter.util.AppPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Repeating alarms that start the sync services. The ids of the scheduled feeds are kept in a
 * preference file of their own, since logout clears the tables and the default preferences
 * before it cancels the alarms.
 */
public class AlarmScheduler {

	private static final String PREFS_NAME = "alarm_scheduler";
	private static final String KEY_FEED_IDS = "SCHEDULED_FEED_IDS";

	private static PendingIntent getPendingIntent(Context c, Intent serviceIntent, int flags) {
		return PendingIntent.getService(c, 0, serviceIntent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Starts the service intent every interval seconds, the first time one interval from now.
	 */
	public static void scheduleAlarm(Context c, Intent serviceIntent, long interval) {
		long intervalMs = interval * 1000;
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + intervalMs, intervalMs,
				getPendingIntent(c, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		if (serviceIntent.getData() != null) {
			SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			Set<String> ids = new HashSet<String>(prefs.getStringSet(KEY_FEED_IDS, new HashSet<String>()));
			ids.add(serviceIntent.getDataString());
			prefs.edit().putStringSet(KEY_FEED_IDS, ids).apply();
		}
	}

	public static void cancelAlarm(Context c, Intent serviceIntent) {
		PendingIntent pi = getPendingIntent(c, serviceIntent, PendingIntent.FLAG_NO_CREATE);
		if (pi != null) {
			AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
			pi.cancel();
		}
	}

	/**
	 * Called once the feeds are scheduled: the clean-up of old entries runs at the sync interval.
	 */
	public static void finishScheduling(Context c) {
		scheduleAlarm(c, new Intent(c, DeleteArticleService.class),
				AppPreferences.getSyncIntervalInSec());
	}

	/**
	 * Cancels the alarms of every scheduled feed and the clean-up.
	 */
	public static void cancelAutoSyncAlarm(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (String id : prefs.getStringSet(KEY_FEED_IDS, new HashSet<String>())) {
			Intent serviceIntent = new Intent(c, SyncEntriesService.class);
			serviceIntent.setData(Uri.parse(id));
			cancelAlarm(c, serviceIntent);
		}
		prefs.edit().remove(KEY_FEED_IDS).apply();
		cancelAlarm(c, new Intent(c, DeleteArticleService.class));
	}

	public static void cancelImageSyncAlarm(Context c) {
		cancelAlarm(c, new Intent(c, SyncPhotosService.class));
	}
}
