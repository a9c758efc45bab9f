/*
 * Clears the app's image cache and other cached content on an AsyncTask background thread.
 * doInBackground passes its work to clearCache, and params are never read.
 */
package com.gs.apps.feedcenter.activity;

import android.os.AsyncTask;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.util.AppUtils;

public class CacheClearTask extends AsyncTask<Void, Void, Void>
{
	@Override
	protected Void doInBackground(Void... params)
	{
		return clearCache(params);
	}

	protected Void clearCache(Void... params)
	{
		// Clear Image Cache and other cached content
		AppUtils.clearCache(KCApplication.appContext);

		return null;
	}
}
