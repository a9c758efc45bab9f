package com.gs.apps.feedcenter.net.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.b.a.a.a.a_2;

public class TokenAuthRequest extends a_2 {

	public TokenAuthRequest(Context context, String uri) {
		super(uri);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The value comes from PREF_ACCESS_TOKEN and is null when no token was saved.
		a("Authorization", sp.getString("PREF_ACCESS_TOKEN", null));
	}

}
