package com.gs.apps.feedcenter.activity;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Callback for the refresh-token request. Both outcomes are posted to the main looper.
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
		new Handler(Looper.getMainLooper()).post(new TokenRefreshedRunnable(this, token));
	}
}
