/*
 * Writes the held entry list through EntryDao.updateAll off the main thread. Back on the main
 * thread, it posts success events to the default EventBus and starts a FeedlySyncTask to push the
 * changes. The list given to the constructor is read both when saving and when building the
 * event's entry ids.
 */
package com.gs.apps.feedcenter.activity;

import android.os.AsyncTask;

import de.greenrobot.event.EventBus;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.util.AppUtils;

import java.util.ArrayList;

public class EntriesSaveTask extends AsyncTask<Object, Void, Boolean>
{
	private boolean notifyListeners;
	private ArrayList entries;

	public EntriesSaveTask(ArrayList entries, boolean notifyListeners)
	{
		this.entries = entries;
		this.notifyListeners = notifyListeners;
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		return saveEntries(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		onEntriesSaved(result);
	}

	protected void onEntriesSaved(Boolean result)
	{
		// A FeedSyncEvent is posted only when updateAll reports success. The ListEvent carrying
		// the entry ids also needs notifyListeners to be true.
		if (result)
		{
			EventBus.getDefault().post(new FeedSyncEvent(EventStatus.SUCCESS));
			if (notifyListeners)
			{
				EventBus.getDefault().post(new ListEvent(EventStatus.SUCCESS, null, AppUtils.getEntryIds(entries)));
			}
		}

		// The push to the server starts whether or not the save succeeded, and runs on
		// KCApplication.executor.
		FeedlySyncTask feedlySyncTask = new FeedlySyncTask();
		feedlySyncTask.executeOnExecutor(KCApplication.executor);
	}

	protected Boolean saveEntries(Object... params)
	{
		EntryDao entryDao = new EntryDao(KCApplication.appContext);
		return entryDao.updateAll(null, entries);
	}
}
