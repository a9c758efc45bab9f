package com.gs.apps.feedcenter.activity;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Callback for the refresh-token request. A saved token rechecks the login state; a failed request
 * or an unusable answer cancels the login.
 */
class LoginCallback implements Callback
{
	final LoginActivity activity;

	LoginCallback(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(Request request, IOException error)
	{
		new Handler(Looper.getMainLooper()).post(new AccessTokenFailureRunnable(this, error));
	}

	@Override
	public void onResponse(Response response) throws IOException
	{
		final String token = response.body().string();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.saveTokenResponse(token)) {
					activity.checkLoginState();
				} else {
					new AccessTokenFailureRunnable(LoginCallback.this, null).run();
				}
			}
		});
	}
}
