/*
 * Pushes local changes to Feedly through FeedlySync.pushChanges on a background thread.
 * onPostExecute hands off to onSyncDone, which does nothing here.
 */
package com.gs.apps.feedcenter.activity;

import android.os.AsyncTask;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;

public class FeedlySyncTask extends AsyncTask<Void, Void, Void>
{
	@Override
	protected Void doInBackground(Void... params)
	{
		return syncFeedly(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		onSyncDone(result);
	}

	protected void onSyncDone(Void result)
	{
	}

	protected Void syncFeedly(Void... params)
	{
		// A new FeedlySync is built from the application context on every run.
		FeedlySync feedlySync = new FeedlySync(KCApplication.appContext);
		feedlySync.pushChanges(null);
		return null;
	}
}
