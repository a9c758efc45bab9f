/*
 * Runs on the main thread after an access-token request fails. It logs the failure, shows an
 * authentication-failed toast only when a network is available, and always cancels login on the
 * helper's activity.
 */
package com.gs.apps.feedcenter.activity;

import android.util.Log;
import android.widget.Toast;

import com.basekit.android.lib.util.ConnectivityChecker;
import com.basekit.android.lib.util.Toaster;
import com.gs.apps.feedcenter.R;

import java.io.IOException;

class AccessTokenFailureRunnable implements Runnable
{
	private final IOException error;

	final LoginCallback helper;

	AccessTokenFailureRunnable(LoginCallback helper, IOException error)
	{
		this.helper = helper;
		this.error = error;
	}

	@Override
	public void run()
	{
		Log.e(LoginActivity.class.getName(), "NEW_ACCESS_TOKEN_URL failed");
		// The exception is logged only when present, since getMessage on a null error would throw.
		if (error != null)
		{
			Log.e(LoginActivity.class.getName(), error.getMessage(), error);
		}

		// Offline failures skip the toast and end the login silently, but cancelLogin still runs.
		boolean isConnected = ConnectivityChecker.isNetworkAvailable(helper.activity);
		if (isConnected)
		{
			Toaster.show(helper.activity, R.string.authentication_failed, Toast.LENGTH_SHORT);
		}
		helper.activity.cancelLogin();
	}
}
