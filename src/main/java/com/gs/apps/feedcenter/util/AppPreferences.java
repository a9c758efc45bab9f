/*
 * Reads app settings from the default shared preferences of the application context, returning the
 * given default when a key is unset. Only the detail close ad flag also has a setter here. Key
 * strings are used exactly as stored, so each must match whatever code writes it. The sync
 * interval read here also drives the notification throttle in AppUtils.
 */
package com.gs.apps.feedcenter.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gs.apps.feedcenter.AppDefaults;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.entity.ListFilter;

public class AppPreferences {

	public static boolean isSyncEnabled() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		return prefs.getBoolean("pref_enable_sync", true);
	}

	public static boolean isSyncThumbnailsOnWifi() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		return prefs.getBoolean("pref_sync_thumbnails_on_wifi", false);
	}

	/**
	 * sync interval in seconds
	 */
	public static long getSyncIntervalInSec() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		// The value is stored as a string, not a long, and is parsed here; the default 14400 s is
		// four hours. A non-numeric stored value makes Long.parseLong throw NumberFormatException.
		String valStr = prefs.getString("pref_default_sync_interval_in_sec", "14400");// in seconds
		return Long.parseLong(valStr);
	}

	public static boolean isDownloadImageOnlyOnWifi() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		return prefs
				.getBoolean(
						"pref_article_list_download_image_only_on_wifi",
						false);
	}

	public static ListFilter getDefaultListFilter() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		// Stored as the enum's int value and mapped back through ListFilter.fromValue, with Unread
		// as the default.
		return ListFilter.fromValue(prefs.getInt(
				"PREF_DEFAULT_LIST_FILTER",
				ListFilter.Unread.getValue()));
	}

	public static boolean isHideReadTags() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		return prefs.getBoolean(
				"pref_hide_read_tags", true);
	}

	public static boolean isHideReadFeeds() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		return prefs.getBoolean(
				"pref_hide_read_feeds", true);
	}
	
	public static boolean isShowDetailCloseAd() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		return prefs.getBoolean(
				"PREF_SHOW_DETAIL_CLOSE_AD", true);
	}

	public static void setShowDetailCloseAd(boolean val) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("PREF_SHOW_DETAIL_CLOSE_AD", val);
		// apply updates memory at once and writes to disk asynchronously, so a following read
		// already sees the new value.
		editor.apply();
	}
	
	public static FontSize getDetailFontSize() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		// Falls back to AppDefaults.DEFAULT_FONT_SIZE, passed as the int that FontSize.fromValue
		// maps.
		return FontSize.fromValue(prefs.getInt(
				"PREF_DETAIL_FONT_SIZE1", AppDefaults.DEFAULT_FONT_SIZE));
	}

	public static String getAccessToken() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		// Returns null when no access token has been stored.
		return prefs.getString(
				"PREF_ACCESS_TOKEN", null);
	}
}
