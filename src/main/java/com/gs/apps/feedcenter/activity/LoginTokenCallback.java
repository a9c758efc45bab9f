/*
 * OkHttp callback for the token request made by LoginActivity. OkHttp calls it off the main
 * thread, so both outcomes are reposted to the main looper. Failures go to
 * TokenUrlFailureRunnable, and responses go to TokenReceivedRunnable with the body text.
 */
package com.gs.apps.feedcenter.activity;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;

class LoginTokenCallback implements Callback
{
	final LoginActivity activity;

	LoginTokenCallback(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(Request request, IOException error)
	{
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new TokenUrlFailureRunnable(this, error));
	}

	@Override
	public void onResponse(Response response) throws IOException
	{
		// Every response status reaches here. The whole body is read on this callback thread,
		// before posting, and passed on as a string.
		final String token = response.body().string();
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new TokenReceivedRunnable(this, token));
	}
}
