/*
 * Runs on the main thread with the token response body. If saveTokenResponse rejects the body, it
 * shows an authentication-failed toast and cancels login. Otherwise it shows two long sync
 * notices, saves the login settings, then re-checks the login state.
 */
package com.gs.apps.feedcenter.activity;

import android.widget.Toast;

import com.basekit.android.lib.util.Toaster;
import com.gs.apps.feedcenter.R;

class TokenReceivedRunnable implements Runnable
{
	final LoginTokenCallback callback;

	private final String token;

	TokenReceivedRunnable(LoginTokenCallback callback, String token)
	{
		this.callback = callback;
		this.token = token;
	}

	@Override
	public void run()
	{
		boolean saved = callback.activity.saveTokenResponse(token);
		if (!saved)
		{
			Toaster.show(callback.activity, R.string.authentication_failed, Toast.LENGTH_SHORT);
			callback.activity.cancelLogin();
		}
		else
		{
			Toaster.show(callback.activity, R.string.sync_feeds_with_server, Toast.LENGTH_LONG);
			Toaster.show(callback.activity, R.string.sync_feeds_with_server2, Toast.LENGTH_LONG);
			// Settings are saved before checkLoginState runs, in this order.
			callback.activity.saveLoginSettings();
			callback.activity.checkLoginState();
		}
	}
}
