/*
 * Builds an HttpRequest for a URI that sends the access token stored in default shared preferences
 * as its Authorization header.
 */
package com.gs.apps.feedcenter.net.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.basekit.android.lib.util.HttpRequest;

public class TokenAuthRequest extends HttpRequest {

	public TokenAuthRequest(Context context, String uri) {
		super(uri);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The token is read once, at construction; when none is stored, the value passed is null.
		addHeader("Authorization", sp.getString("PREF_ACCESS_TOKEN", null));
	}

}
