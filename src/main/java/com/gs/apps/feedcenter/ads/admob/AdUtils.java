/*
 * AdMob helpers. One builds an ad request that registers the emulator and two fixed device ids as
 * test devices. The others decide whether an interstitial should show, by combining a percentage
 * roll with a ten-minute throttle. The throttle's timestamp is kept in default SharedPreferences
 * under PREF_LAST_INTERSTITIAL_AD_SHOWN.
 */
package com.gs.apps.feedcenter.ads.admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.basekit.android.lib.util.RandomUtils;
import com.google.android.gms.ads.AdRequest;
import com.gs.apps.feedcenter.KCApplication;

public class AdUtils
{
	public static final String TAG = AdUtils.class.getName();

	public static AdRequest.Builder createAdRequestBuilder()
	{
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		/**
		 * Test devices for various phones
		 */
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adRequestBuilder.addTestDevice("4AA4BAF7069C89758212A4AA99111A45");
		adRequestBuilder.addTestDevice("CEF750CE312E28DA4DC62EB020B62CE1");
		return adRequestBuilder;
	}

	public static void setupAdRequest(Context context, AdRequest.Builder adRequestBuilder)
	{
	}

	public static boolean shouldShowInterstitial(int percent)
	{
		boolean show = false;

		// percent is compared with RandomUtils.randomInt(1, 100), so a larger percent passes more
		// often. Only a passing roll consults the throttle, and that check never moves the stored
		// time.
		if (percent >= RandomUtils.randomInt(1, 100))
		{
			show = isInterstitialDue(false);
		}
		return show;
	}

	public static boolean isInterstitialDue(boolean updateLastShown)
	{
		boolean shown = false;

		long currentTimeInMillis = System.currentTimeMillis();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);

		long lastShown = preferences.getLong("PREF_LAST_INTERSTITIAL_AD_SHOWN", 0);
		// With no stored time, now is stored and used, so the first call opens the ten-minute
		// window and returns false.
		if (lastShown == 0)
		{
			lastShown = currentTimeInMillis;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("PREF_LAST_INTERSTITIAL_AD_SHOWN", currentTimeInMillis);
			editor.apply();
		}

		// Interstitial due every 10 mins
		if (currentTimeInMillis - lastShown > 10 * 60 * 1000)
		{
			shown = true;

			// Only callers passing true restart the window. The test is strict, so exactly 600000
			// ms after lastShown still gives false, and 660000 ms gives true.
			if (updateLastShown)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("PREF_LAST_INTERSTITIAL_AD_SHOWN", currentTimeInMillis);
				editor.apply();
			}
		}

		return shown;
	}
}
