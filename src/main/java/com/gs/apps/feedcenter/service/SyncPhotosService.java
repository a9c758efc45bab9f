/*
 * Prefetches thumbnails for the entries in the ENTRY_LIST extra into the image cache. It runs only
 * when the list is non-empty, sync and wifi thumbnail sync are enabled, and wifi is connected;
 * otherwise it posts a failed PhotoSyncEvent. Entries are loaded newest first under a partial wake
 * lock. Loading stops once the summed bitmap sizes reach the image cache size.
 */
package com.gs.apps.feedcenter.service;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.util.Log;

import com.basekit.android.lib.util.ConnectivityChecker;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.PhotoSyncEvent;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.ImageCacheManager;
import com.gs.apps.feedcenter.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SyncPhotosService extends BaseIntentService {
	public static final String TAG = SyncPhotosService.class.getName();

	public SyncPhotosService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		EventBus.getDefault()
				.post(new PhotoSyncEvent(
						EventStatus.STARTED));

		ArrayList<Entry> entryList = intent.getParcelableArrayListExtra("ENTRY_LIST");
		boolean syncEnabled = AppPreferences.isSyncEnabled();

		boolean thumbnailSyncEnabled = AppPreferences.isSyncThumbnailsOnWifi();

		boolean connectedToWifi = ConnectivityChecker.isWifiConnected(this);

		if ((entryList != null) && (!entryList.isEmpty()) && syncEnabled && thumbnailSyncEnabled && connectedToWifi) {
			@SuppressWarnings("deprecation")
			PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			WakeLock wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
			wakeLock.acquire();
			try {
				// Background priority keeps the download loop from competing with foreground
				// threads.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				Collections.sort(entryList, new Comparator<Entry>() {
					@Override
					public int compare(Entry lhs, Entry rhs) {
					    long differenece = lhs.getPublished() - rhs.getPublished();
					    // Sorts newest first: for published 2000 and 1000 the difference 1000 is
					    // positive and gives -1, so the newer entry leads. Comparing the sign
					    // avoids overflow from casting the long difference to int.
					    return (differenece > 0) ? -1 : (differenece < 0) ? 1 : 0;
					}
				});

				int totalBytes = 0;
				for (Entry e : entryList) {
					String url = e.getVisualUrl();
					if (StringUtils.isBlank(url))
						continue;

					try {
						// get() loads synchronously on this worker thread, resized to the grid
						// thumbnail dimensions.
						Bitmap b = ImageCacheManager.getImageCache()
								.load(url)
								.resizeDimen(R.dimen.grid_view_thumbnail_image_width, R.dimen.grid_view_thumbnail_image_height)
								.tag(KCApplication.appContext).get();
						totalBytes += (b != null) ? b.getByteCount() : 0;
						// Stops once the decoded bytes reach the cache size, so later, older
						// images are not fetched.
						if (totalBytes >= ImageCacheManager.imageCacheSize) break;
					} catch(Exception ex) {
						// A failed URL is logged and skipped; the loop goes on with the next
						// entry.
						Log.e(TAG, "failed to download - " + url, ex);
					}
				}
				EventBus.getDefault().post(new PhotoSyncEvent(EventStatus.SUCCESS));
			} finally {
				wakeLock.release();
			}
		} else {
			EventBus.getDefault()
					.post(new PhotoSyncEvent(EventStatus.FAILED));
		}
	}
}
