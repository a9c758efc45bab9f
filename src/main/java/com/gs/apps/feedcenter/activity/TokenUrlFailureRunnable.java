/*
 * Runs on the main thread after LoginTokenCallback reports a failed token request. It logs the
 * failure, and the exception when there is one. It shows an authentication-failed toast only if a
 * network is available, and cancels login in every case.
 */
package com.gs.apps.feedcenter.activity;

import android.util.Log;
import android.widget.Toast;

import com.basekit.android.lib.util.ConnectivityChecker;
import com.basekit.android.lib.util.Toaster;
import com.gs.apps.feedcenter.R;

import java.io.IOException;

class TokenUrlFailureRunnable implements Runnable
{
	final LoginTokenCallback callback;

	private final IOException error;

	TokenUrlFailureRunnable(LoginTokenCallback callback, IOException error)
	{
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run()
	{
		Log.e(LoginActivity.class.getName(), "TOKEN_URL failed");
		// The exception is logged only when present, since getMessage on a null error would throw.
		if (error != null)
		{
			Log.e(LoginActivity.class.getName(), error.getMessage(), error);
		}

		// Without a connection no toast appears, yet cancelLogin below still runs.
		boolean isConnected = ConnectivityChecker.isNetworkAvailable(callback.activity);
		if (isConnected)
		{
			Toaster.show(callback.activity, R.string.authentication_failed, Toast.LENGTH_SHORT);
		}
		callback.activity.cancelLogin();
	}
}
