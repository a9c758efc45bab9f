/*
 * Syncs the entries of the single feed passed as the FEED extra, holding a partial wake lock. It
 * first posts a started ListEvent. It stops with a failed ListEvent when there is no network, sync
 * is disabled, wifi-only sync is set without wifi, or the feed is not in the database. Otherwise
 * it pushes local changes, pulls the feed's stream up to the article limit, and shows a
 * notification with the unread count when new items arrive. It then posts success ListEvent and
 * FeedSyncEvent and hands the new items to photo sync.
 */
package com.gs.apps.feedcenter.service;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.basekit.android.lib.util.ConnectivityChecker;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;

import java.util.ArrayList;

public class SyncEntriesService extends BaseIntentService {
	public static final String TAG = SyncEntriesService.class.getName();

	public SyncEntriesService() {
		super(TAG);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) {
		@SuppressWarnings("deprecation")
		PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WakeLock wakeLock = mgr
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();
		try {
			EventBus.getDefault()
					.post(new ListEvent(EventStatus.STARTED, null, null));

			// Each early return still passes through the finally, so the wake lock is released on
			// every path.
			if (!ConnectivityChecker.isNetworkAvailable(this)) {
				EventBus.getDefault()
						.post(new ListEvent(
								EventStatus.FAILED, null, null));
				return;
			}

			if (!AppPreferences.isSyncEnabled()) {
				EventBus.getDefault().post(
						new ListEvent(
								EventStatus.FAILED, null, null));
				return;
			}

			// restrict sync only when on WIFI
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					"pref_sync_wifi_only", false)
					&& !ConnectivityChecker.isWifiConnected(this)) {
				// Reached only when wifi-only sync is on and wifi is not connected.
				EventBus.getDefault()
						.post(new ListEvent(EventStatus.FAILED,
								null, null));
				return;
			}

			Feed intentFeed = intent.getParcelableExtra("FEED");

			// Reloads the feed by the parceled feed's id, so the sync uses the stored record; a
			// feed deleted since scheduling ends in the failure branch below.
			Feed feed = new FeedDao(this).getById(null, intentFeed.getId());
			if (feed == null) {
				EventBus.getDefault()
						.post(new ListEvent(
								EventStatus.FAILED, null, null));
				Log.e(TAG,
						SyncEntriesService.class.getSimpleName()
								+ " expects feed as input. Feed is missing. Terminating Sync request.");
				return;
			}

			ArrayList<Feed> feeds = new ArrayList<Feed>();
			feeds.add(feed);

			new FeedlySync(this).pushChanges(null);

			// The limit defaults to 200; a non-numeric value throws, skipping the success events,
			// though the finally still releases the lock.
			int limit = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
					KCApplication.appContext).getString(
					"pref_default_articles_sync_limit", "200"));

			ArrayList<Entry> unreadItems = new FeedlySync(this).syncStream(
					feed.getId(), feeds, limit);

			if (unreadItems != null && !unreadItems.isEmpty()) {
				EntryDao entryDao = new EntryDao(KCApplication.appContext);

				int unreadCount = entryDao.countUnreadByFeeds(null, null);

				// Exactly one unread entry uses the singular text; any other count fills the
				// plural template with the badge-formatted count.
				String mesg = (unreadCount == 1) ? getResources().getString(
						R.string.notify_unread_article) : String.format(
						getResources().getString(R.string.notify_unread_articles),
						AppUtils.formatBadgeCount(unreadCount));
				AppUtils.showNotification(getResources().getString(
						R.string.notify_new_articles_downloaded_title), mesg,
						null);
			}

			EventBus.getDefault()
					.post(new ListEvent(EventStatus.SUCCESS,
							null, null));
			EventBus.getDefault()
					.post(new FeedSyncEvent(EventStatus.SUCCESS));

			// Photo sync starts only after the success events, and only when the stream returned
			// new items.
			if (unreadItems != null && !unreadItems.isEmpty())
				AppUtils.startSyncPhotos(this, unreadItems);
		} finally {
			wakeLock.release();
		}
	}

}
