/*
 * Fetches the tag list from the Feedly service, makes the stored tags match it and, when asked,
 * syncs each tag's stream. Progress goes out as TagSyncEvent: STARTED on entry and INTERMEDIATE
 * before stream syncing. It ends with SUCCESS, or with FAILED when the fetch returns null or any
 * step throws.
 */
package com.gs.apps.feedcenter.service;

import de.greenrobot.event.EventBus;

import android.content.Intent;

import com.gs.apps.feedcenter.db.dao.TagDao;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.TagSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;
import com.gs.apps.feedcenter.feedly.api.TagService;

import java.util.ArrayList;

public class SyncTagsService extends BaseIntentService {
	public static final String TAG = SyncTagsService.class.getName();

	public SyncTagsService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		EventBus.getDefault().post(new TagSyncEvent(EventStatus.STARTED));
		// Defaults to false, so an intent without the extra only syncs the tag list.
		boolean syncEntries = intent.getBooleanExtra("SYNC_ENTRIES", false);

		try {
			ArrayList<Tag> tags = new TagService(this).getTags();
			if (tags == null) {
				EventBus.getDefault().post(new TagSyncEvent(EventStatus.FAILED));
				return;
			}

			// Stored tags missing from the server list are removed with their entry links.
			TagDao tagDao = new TagDao(this);
			tagDao.updateAll(null, tags);
			ArrayList<Tag> dbTags = tagDao.getAll(null);
			// removeAll matches by Tag.equals, which leaves the stored tags that the server didn't
			// return.
			dbTags.removeAll(tags);
			for (Tag t : dbTags) {
				tagDao.deleteById(null, t.getId());
			}

			// With SYNC_ENTRIES the entries of each tag follow, which fills their entry links.
			if (syncEntries) {
				EventBus.getDefault().post(new TagSyncEvent(EventStatus.INTERMEDIATE));
				FeedlySync feedlySync = new FeedlySync(this);
				// Streams are synced one after another on this worker thread; an exception in any
				// of them skips the rest and posts FAILED.
				for (Tag t : tags) {
					feedlySync.syncStream(t.getId(), null, 0);
				}
			}
			EventBus.getDefault().post(new TagSyncEvent(EventStatus.SUCCESS));
		} catch (Exception ex) {
			EventBus.getDefault().post(new TagSyncEvent(EventStatus.FAILED));
		}
	}
}
