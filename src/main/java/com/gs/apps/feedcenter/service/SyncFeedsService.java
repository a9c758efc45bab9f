/*
 * Downloads the subscription list and mirrors it into the local database, optionally followed by a
 * full entry download. Parsed feeds and their categories are saved, and unused categories are
 * removed. Each stored feed absent from the response is deleted together with its entries. When
 * SYNC_ENTRIES is set, it fetches all entry ids, retrieves their entries in batches of 200, then
 * starts SchedulerService and tag sync. Progress goes out as FeedSyncEvents: STARTED first,
 * SUCCESS at the end, FAILED on a non-OK response or any exception.
 */
package com.gs.apps.feedcenter.service;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;

import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.db.dao.CategoryDao;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;
import com.gs.apps.feedcenter.io.parse.FeedListParser;
import com.gs.apps.feedcenter.net.request.TokenAuthRequest;
import com.gs.apps.feedcenter.util.AppUtils;
import com.basekit.android.lib.util.HttpMethod;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class SyncFeedsService extends BaseIntentService {
	public static final String TAG = SyncFeedsService.class.getName();
	/**
	 * Holds the last parsed subscription list, used for saving and for finding stale stored feeds.
	 */
	private ArrayList<Feed> feeds;

	public SyncFeedsService() {
		super(TAG);
	}

	public SyncFeedsService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		EventBus.getDefault()
				.post(new FeedSyncEvent(EventStatus.STARTED));
		boolean syncEntries = false;
		Bundle b = intent.getExtras();
		if (b != null)
			syncEntries = b.getBoolean("SYNC_ENTRIES", false);

		try {
			TokenAuthRequest req = new TokenAuthRequest(this,
					ApiConfig.baseUrl + "/v3/subscriptions");
			req.setMethod(HttpMethod.GET);

			// Only HTTP 200 proceeds; any other status posts FAILED.
			if (req.execute() == HttpURLConnection.HTTP_OK) {
				feeds = new FeedListParser(this).parseFeeds(req.getResponseBody());
				HashMap<Category, ArrayList<Feed>> feedsByCat = AppUtils
						.groupFeedsByCategory(this.feeds);

				ArrayList<Category> cats = new ArrayList<Category>(
						feedsByCat.keySet());

				// A null key, if present, is dropped so updateAll receives only real categories.
				cats.remove(null);

				CategoryDao categoryDao = new CategoryDao(this);
				FeedDao fdao = new FeedDao(this);
				categoryDao.updateAll(null, cats);
				fdao.updateAll(null, feeds);

				categoryDao.deleteUnused(null);

				EntryDao entryDao = new EntryDao(this);

				ArrayList<Feed> dbfeeds = fdao.getAll(null);

				// removeAll uses Feed.equals, leaving only stored feeds the server no longer
				// lists; each loses its entries first, then its feed row.
				dbfeeds.removeAll(feeds);
				for (Feed f : dbfeeds) {
					entryDao.deleteByFeed(null, f.getId());
					fdao.deleteById(null, f.getId());
				}

				if (syncEntries) {
					// SUCCESS marks the feed list as done; each batch below then posts its own
					// STARTED and SUCCESS pair.
					EventBus.getDefault()
							.post(new FeedSyncEvent(
									EventStatus.SUCCESS));
					FeedlySync feedlySync = new FeedlySync(this);
					ArrayList<String> all = feedlySync.fetchAllIds();
					if (all != null && !all.isEmpty()) {
						ArrayList<String> batch;
						ArrayList<Entry> entries;
						int entriesCount = 0;
						int idx = 0;
						do {
							EventBus.getDefault()
									.post(new FeedSyncEvent(
											EventStatus.STARTED));
							// With 450 ids the batches span 0-200, 200-400, then 400-450, since
							// 450 < 400+200; each subList is copied into a new list.
							batch = new ArrayList<String>(
									(all.size() < idx + 200) ? all
											.subList(idx, all.size())
											: all.subList(
													idx,
													idx
															+ 200));

							entries = feedlySync.fetchEntries(batch, 0);
							entriesCount += (entries != null) ? entries.size()
									: 0;
							// Advancing by the batch size ends the loop exactly at all.size().
							idx += batch.size();
							EventBus.getDefault()
									.post(new FeedSyncEvent(
											EventStatus.SUCCESS));
						} while (idx < all.size());
					}

					// start scheduler for feeds
					startService(new Intent(this, SchedulerService.class));

					// start tags sync
					AppUtils.startSyncTags(this, true);
				}
				EventBus.getDefault()
						.post(new FeedSyncEvent(EventStatus.SUCCESS));
			} else
				EventBus.getDefault()
						.post(new FeedSyncEvent(EventStatus.FAILED));
		} catch (Exception ex) {
			// Any exception, from the request, parsing or the database, ends with FAILED, even
			// after SUCCESS events were posted in the batch loop.
			EventBus.getDefault()
					.post(new FeedSyncEvent(EventStatus.FAILED));
		}
	}
}
