package com.gs.apps.feedcenter.activity;

import android.os.AsyncTask;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.entity.Entry;

public class EntryUpdateTask extends AsyncTask<Object, Void, Void>
{
	@Override
	protected Void doInBackground(Object... params)
	{
		return updateEntry(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		onUpdateDone(result);
	}

	/**
	 * The sync task starts on the shared executor only after the local save.
	 */
	protected void onUpdateDone(Void result)
	{
		FeedlySyncTask feedlySyncTask = new FeedlySyncTask();
		feedlySyncTask.executeOnExecutor(KCApplication.executor);
	}

	/**
	 * params[0] must be an Entry and params[1] a Boolean favorite flag. The entry is also marked
	 * unsynced before it is stored.
	 */
	protected Void updateEntry(Object... params)
	{
		Entry entry = (Entry) params[0];
		entry.setFavorite(((Boolean) params[1]).booleanValue());
		entry.setSynced(false);

		EntryDao entryDb = new EntryDao(KCApplication.appContext);
		entryDb.saveEntry(null, entry);

		return null;
	}
}
