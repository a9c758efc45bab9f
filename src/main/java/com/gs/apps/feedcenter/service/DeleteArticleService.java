/*
 * Prunes stored entries by age according to user preferences, as a background intent service
 * holding a partial wake lock. Old read entries are removed from the database. Old unread entries
 * are instead marked read through deleteEntries, which saves them and pushes the change through
 * FeedlySync. Favorites are left out of both passes unless the keep-favorites preference is off. A
 * successful FeedSyncEvent is posted on the default EventBus when the passes finish.
 */
package com.gs.apps.feedcenter.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;

import de.greenrobot.event.EventBus;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;

import java.util.ArrayList;

public class DeleteArticleService extends BaseIntentService {
	public static final String TAG = DeleteArticleService.class.getName();

	public DeleteArticleService() {
		super(TAG);
	}

	/**
	 * Clears the unread and synced flags on matching entries instead of removing them, then
	 * pushes changes. Returns the match count, or 0 when the query returns null.
	 */
	private int deleteEntries(String where, String[] whereArgs) {
		int count = 0;
		EntryDao entryDao = new EntryDao(KCApplication.appContext);
		ArrayList<Entry> entries = entryDao
				.getEntriesWhere(null, where, whereArgs);

		if (entries != null) {
			for (Entry e : entries) {
				e.setUnread(false);
				e.setSynced(false);
			}

			// Writes the cleared flags back before pushChanges runs.
			entryDao.updateAll(null, entries);
			new FeedlySync(KCApplication.appContext).pushChanges(null);
			count = entries.size();
		}

		return count;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		@SuppressWarnings("deprecation")
		PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WakeLock wakeLock = mgr
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		// The finally block releases the lock even when parsing a preference or a database call
		// throws.
		wakeLock.acquire();
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Hours become milliseconds; the default 48 gives 48*60*60*1000 = 172800000 ms, so the
			// cutoff is now minus two days.
			long deleteHrs = Long.parseLong(sp.getString(
					"pref_delete_read_articles_in_hours", "48"))
					* 60 * 60 * 1000;
			// The default -1 becomes -3600000 ms, which fails the > -1 test below, so marking
			// unread entries as read stays off unless set; 0 makes the cutoff now.
			long unreadHrs = Long.parseLong(sp.getString(
					"pref_mark_as_read_unread_articles_in_hours", "-1"))
					* 60 * 60 * 1000;

			// Defaults to true, which keeps favorites out of both passes.
			boolean keepFavorites = sp.getBoolean("pref_keep_favorite_articles",
					true);

			long now = System.currentTimeMillis();

			// Non-favorites come first: read ones past the delete cutoff are deleted, and unread
			// ones past the unread cutoff are marked read. Favorites get the same two steps only
			// when keepFavorites is false.
			EntryDao entryDao = new EntryDao(this);

			// delete unfavorite read entries
			if (deleteHrs > -1)
				entryDao.deleteWhere(
						null,
						"UNREAD =? AND PUBLISHED <? AND IS_FAVORITE =? ",
						new String[] { "0",
								String.valueOf(now - deleteHrs), "0" });
			// update unfavorite unread entries
			if (unreadHrs > -1)
				deleteEntries(
						"UNREAD =? AND PUBLISHED <? AND IS_FAVORITE =? ",
						new String[] { "1",
								String.valueOf(now - unreadHrs), "0" });

			// favorite entries
			if (!keepFavorites) {
				// delete read
				if (deleteHrs > -1)
					entryDao.deleteWhere(
							null,
							"UNREAD =? AND PUBLISHED <? AND IS_FAVORITE =? ",
							new String[] { "0",
									String.valueOf(now - deleteHrs), "1" });
				// update unread
				if (unreadHrs > -1)
					deleteEntries(
							"UNREAD =? AND PUBLISHED <? AND IS_FAVORITE =? ",
							new String[] { "1",
									String.valueOf(now - unreadHrs), "1" });
			}
			// Reached only if nothing above threw; a non-numeric preference skips this event.
			EventBus.getDefault()
					.post(new FeedSyncEvent(EventStatus.SUCCESS));
		} finally {
			wakeLock.release();
		}

	}
}
