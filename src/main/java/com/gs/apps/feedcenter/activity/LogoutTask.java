/*
 * Logs the user out in two phases. doInBackground wipes local state off the main thread. It
 * disables the boot receiver, clears all database tables, preferences and caches, cancels the
 * image-sync and auto-sync alarms, and removes cookies. onPostExecute then runs on the main
 * thread: it dismisses the progress dialog, shows a logout toast and replaces MainActivity with
 * LoginActivity.
 */
package com.gs.apps.feedcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.basekit.android.lib.util.ProgressDialogs;
import com.basekit.android.lib.util.Toaster;
import com.gs.apps.feedcenter.AlarmScheduler;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.db.dao.BaseDao;
import com.gs.apps.feedcenter.util.AppUtils;

class LogoutTask extends AsyncTask<Object, Void, Object>
{
	private Context context;

	final MainActivity activity;

	public LogoutTask(MainActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// Allows up to three passes, as the pre-decrement yields 2, 1, then 0. An exception at any
		// step is logged, and the next pass restarts from the first step.
		int attemptCount = 3;
		while (--attemptCount >= 0)
		{
			try
			{
				// Disable Boot Receiver
				AppUtils.setBootReceiverEnabled(false);

				// Clear App Data
				BaseDao baseDao = new BaseDao(activity);
				baseDao.clearAllTables();

				// Clear Preferences
				AppUtils.clearPreferences(activity);

				// Clear Image Cache and other cached content
				AppUtils.clearCache(KCApplication.appContext);

				// Cancel image sync alarm
				AlarmScheduler.cancelImageSyncAlarm(activity);

				// Cancel auto sync alarm
				AlarmScheduler.cancelAutoSyncAlarm(activity);

				// Clear all cookies
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();

				// Setting -1 makes the next pre-decrement give -2, so the loop ends after one
				// complete pass.
				attemptCount = -1;
			}
			catch (Exception e)
			{
				Log.e("LogoutTask", e.getMessage(), e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// doInBackground always returns null, so this runs the same way whether a pass completed
		// or all three threw.
		ProgressDialogs.dismiss();

		Toaster.show(context, R.string.msg_logout_successful, Toast.LENGTH_SHORT);

		Intent intent = new Intent(context, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
