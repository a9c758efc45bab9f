/*
 * Watches navigation in the login WebView. It shows the activity's progress bar when a page starts
 * and hides it when the page finishes. It also catches the redirect that carries an authorization
 * code and hands that code to requestAccessToken instead of loading the page.
 */
package com.gs.apps.feedcenter.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("deprecation")
class LoginWebViewClient extends WebViewClient
{
	final LoginActivity activity;

	LoginWebViewClient(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean override;

		// getQueryParameter throws on opaque URIs such as mailto:x, so isHierarchical is checked
		// first and yields null for those.
		final String code = Uri.parse(url).isHierarchical()
				? Uri.parse(url).getQueryParameter("code") : null;
		if (code != null && !code.isEmpty()
				&& Uri.parse(url).getHost().equalsIgnoreCase("localhost"))
		{
			override = true;
			// Get Access Token
			activity.requestAccessToken(code);
		}
		else
		{
			override = super.shouldOverrideUrlLoading(view, url);
		}

		return override;
	}
}
