package com.gs.apps.feedcenter.activity;

/**
 * Saves a refreshed token and rechecks the login state; an unusable answer cancels the login.
 */
class TokenRefreshedRunnable implements Runnable
{
	final LoginCallback callback;
	private final String token;

	TokenRefreshedRunnable(LoginCallback callback, String token)
	{
		this.callback = callback;
		this.token = token;
	}

	@Override
	public void run()
	{
		if (callback.activity.saveTokenResponse(token))
		{
			callback.activity.checkLoginState();
		}
		else
		{
			new AccessTokenFailureRunnable(callback, null).run();
		}
	}
}
