package com.gs.apps.feedcenter.activity;

import android.os.Handler;
import android.os.Looper;

import com.c.a.ao;
import com.c.a.at;
import com.c.a.q;

import java.io.IOException;

/**
 * Callback for the token-URL request. Both outcomes are posted to the main looper, so the activity
 * is touched only on the UI thread.
 */
class LoginTokenCallback implements q
{
	final LoginActivity activity;

	LoginTokenCallback(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void a(ao request, IOException error)
	{
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new TokenUrlFailureRunnable(this, error));
	}

	@Override
	public void a(at response) throws IOException
	{
		final String token = response.g().e();
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new TokenReceivedRunnable(this, token));
	}
}
