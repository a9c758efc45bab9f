/*
 * Shows LoginActivity's progress bar while the WebView reports load progress below 100. It hides
 * the bar once progress reaches 100.
 */
package com.gs.apps.feedcenter.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LoginWebChromeClient extends WebChromeClient
{
	final LoginActivity activity;

	LoginWebChromeClient(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		if (newProgress < 100)
		{
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
