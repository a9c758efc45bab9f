/*
 * Collects static helpers used across the app: starting the photo, feed and tag sync services by
 * intent, reading and writing view and theme settings in the default shared preferences, building
 * share intents, and showing a throttled status-bar notification. It also merges and groups entry
 * and feed lists, handles YouTube links, highlights text, formats counts, sizes and times,
 * restyles HTML with Jsoup and deletes caches. Most methods go through the static application
 * context in KCApplication, so that context must be set before they run. Shared state lives only
 * in preferences.
 */
package com.gs.apps.feedcenter.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.gs.apps.feedcenter.AppDefaults;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.entity.Theme;
import com.gs.apps.feedcenter.entity.ViewMode;
import com.gs.apps.feedcenter.item.CategoryItem;
import com.gs.apps.feedcenter.item.FeedItem;
import com.gs.apps.feedcenter.item.FilterItem;
import com.gs.apps.feedcenter.item.ListItem;
import com.gs.apps.feedcenter.item.TagItem;
import com.gs.apps.feedcenter.receiver.BootCompletedReceiver;
import com.gs.apps.feedcenter.service.SyncFeedsService;
import com.gs.apps.feedcenter.service.SyncPhotosService;
import com.gs.apps.feedcenter.service.SyncTagsService;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppUtils {
	
	private static final String TAG = AppUtils.class.getName();
	
	/**
	 * starts the photo sync service for the given entries
	 */
	public static void startSyncPhotos(Context c,
			ArrayList entryList) {
		Intent startServiceIntent = new Intent(KCApplication.appContext,
				SyncPhotosService.class);
		// The list travels as an intent extra, so its elements must be serializable for the
		// service to read them back under the key ENTRY_LIST.
		startServiceIntent.putExtra("ENTRY_LIST",
				entryList);
		c.startService(startServiceIntent);
	}

	public static void setDefaultView(ViewMode viewMode) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as the enum's int value; getDefaultView reads the same key back through
		// ViewMode.fromValue.
		editor.putInt("PREF_DEFAULT_VIEW", viewMode.getValue());
		editor.apply();
	}
	
	
	/**
	 * Creates an intent to share the link of the entry
	 */
	public static Intent createShareIntent(Entry entry) {
		// Falls back from the canonical URL to the alternate URL, then to the literal "<no link>". The
		// subject is the title.
		Intent shareIntent = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(
						Intent.EXTRA_TEXT,
						"" + (TextUtils.isEmpty(entry.getCanonicalUrl()) ? 
								(TextUtils.isEmpty(entry.getAlternateUrl()) ? 
										"<no link>" : entry.getAlternateUrl()) 
								: entry.getCanonicalUrl()))
				.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
		return shareIntent;
	}
	

	/**
	 * Creates an intent to share the description and the link of the entry
	 */
	public static Intent createShareIntentWithDescription(Entry entry) {
		// Text is the summary (empty when missing), a blank line, then the same link fallback as
		// createShareIntent: canonical URL, else alternate URL, else the literal <no link>.
		Intent shareIntent = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(
						Intent.EXTRA_TEXT,
						"" + (TextUtils.isEmpty(entry.getSummaryText()) ? ""
								: entry.getSummaryText()) + "\n\n" +
						(TextUtils.isEmpty(entry.getCanonicalUrl()) ? 
								(TextUtils.isEmpty(entry.getAlternateUrl()) ? 
										"<no link>" : entry.getAlternateUrl()) 
								: entry.getCanonicalUrl()))
				.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
		return shareIntent;
	}

	/**
	 * initialize sharing button with share intent such action
	 * 
	 * @param entry
	 * @param mShareActionProvider
	 */
	public static void setShareIntent(Entry entry,
			ShareActionProvider mShareActionProvider) {
		// Only the link-only intent is attached here, not the variant with the description.
		mShareActionProvider.setShareIntent(createShareIntent(entry));
	}
	
	public static void setBootReceiverEnabled(boolean enabled) {
		ComponentName receiver = new ComponentName(KCApplication.appContext,
				BootCompletedReceiver.class);
		PackageManager pm = KCApplication.appContext.getPackageManager();

		// The enabled state persists across restarts and decides whether BootCompletedReceiver
		// gets boot broadcasts; DONT_KILL_APP keeps the running process alive while it changes.
		if (enabled) {
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		} else {
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}
	

	public static ViewMode getDefaultView() {
		boolean isTablet = KCApplication.appContext.getResources().getBoolean(R.bool.is_tablet);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		// With nothing stored, tablets (per the is_tablet resource) default to Grid and other
		// devices to List.
		return ViewMode.fromValue(prefs.getInt(
				"PREF_DEFAULT_VIEW", 
				isTablet ? 
						ViewMode.Grid.getValue() :
						ViewMode.List.getValue()
				)); 
	}
	
	public static void setDefaultTheme(Theme theme) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_default_theme", theme.getValue());
		editor.apply();
	}
	
	public static Theme getDefaultTheme() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		// Falls back to AppDefaults.DEFAULT_THEME when no theme has been saved.
		return Theme.fromValue(prefs.getInt(
				"pref_default_theme", AppDefaults.DEFAULT_THEME)); 
	}
	
	public static void clearPreferences(Context c) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		// Removes every key in the default preferences, including the refresh token read by
		// isLoggedIn and the last-notified time used by showNotification.
		editor.clear();
		editor.apply();
	}
	
	/** method to show a status bar notification */
	public static void showNotification(String title, String text, Intent intent) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		// Notifications default to on; with them off the method returns without touching the
		// last-notified time.
		boolean enable = prefs.getBoolean("pref_enable_notification", true);
		if (enable) {
			boolean vibrate = prefs.getBoolean(
					"pref_vibrate_notification", false);
			boolean ring = prefs.getBoolean(
					"pref_ring_notification", false);
			long lastNotifiedTimeInMillis = prefs.getLong(
					"PREF_LAST_NOTIFIED_TIME_IN_MS", 0L);
			// notify only if the user has not been notified within the
			// sync interval configured in the preferences
			long defaultNotificationInterval = 1000L * AppPreferences
					.getSyncIntervalInSec();
			// A notification is shown at most once per sync interval. With the default 14400 s,
			// defaultNotificationInterval is 14,400,000 ms, so after a notification at time T the
			// next can appear no earlier than T plus four hours; calls in between are dropped, not
			// queued. A stored time of 0 lets the first call through.
			if (System.currentTimeMillis() >= lastNotifiedTimeInMillis
					+ defaultNotificationInterval) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(KCApplication.appContext).edit();
				// The time is saved before the notification is built, so the throttle window
				// starts even if building or posting fails afterwards.
				editor.putLong("PREF_LAST_NOTIFIED_TIME_IN_MS",
						System.currentTimeMillis());
				editor.apply();
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						KCApplication.appContext);
				builder.setSmallIcon(R.drawable.notification_icon);
				builder.setContentTitle(title);
				builder.setContentText(text);
				PendingIntent pendingIntent = null;
				// Without a caller intent, tapping opens MainActivity. Request code 0 with
				// FLAG_UPDATE_CURRENT reuses an existing PendingIntent for an equal intent and
				// replaces its extras.
				if (intent != null) {
					pendingIntent = PendingIntent.getActivity(KCApplication.appContext, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					pendingIntent = PendingIntent.getActivity(KCApplication.appContext, 0,
							new Intent(KCApplication.appContext, MainActivity.class),
							PendingIntent.FLAG_UPDATE_CURRENT);
				}

				builder.setContentIntent(pendingIntent);
				builder.setAutoCancel(true);
				// Lights are on in every branch; the vibrate and ring preferences add vibration
				// and sound, and both together select DEFAULT_ALL.
				if (vibrate && ring) {
					builder.setDefaults(Notification.DEFAULT_ALL);
				} else if (vibrate) {
					builder.setDefaults(Notification.DEFAULT_VIBRATE
							| Notification.DEFAULT_LIGHTS);
				} else if (ring) {
					builder.setDefaults(Notification.DEFAULT_SOUND
							| Notification.DEFAULT_LIGHTS);
				} else {
					// silent
					builder.setDefaults(Notification.DEFAULT_LIGHTS);
				}

				// notify notification manager to show the notification
				NotificationManager notificationManager = (NotificationManager) KCApplication.appContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1111 makes each new notification replace the previous one from this
				// method instead of stacking.
				notificationManager.notify(1111,
						builder.build());
			}
		}
	}

	/**
	 * starts the feed sync service
	 */
	public static void startSyncFeeds(Context c, boolean fetchEntries) {
		Intent i = new Intent(KCApplication.appContext, SyncFeedsService.class);
		// fetchEntries is passed to the service under SYNC_ENTRIES; startSyncTags uses the same
		// key.
		i.putExtra("SYNC_ENTRIES", fetchEntries);
		c.startService(i);
	}
	
	/**
	 * starts the tag sync service
	 */
	public static void startSyncTags(Context c, boolean fetchEntries) {
		Intent i = new Intent(KCApplication.appContext, SyncTagsService.class);
		i.putExtra("SYNC_ENTRIES", fetchEntries);
		c.startService(i);
	}

	/**
	 * merges the items of l2 into l1; items already in l1 are replaced in place
	 */
	public static void mergeInto(ArrayList l1, ArrayList l2) {
		if (l1 != null && l2 != null) {
			Iterator<?> it = l2.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				// Lookup uses equals, so an element of l2 equal to one in l1 takes its place at
				// the same index, while new ones are appended. Example: l1 [a, b] and l2 [b2, c],
				// with b2 equal to b, give [a, b2, c]. Only the first equal element in l1 is
				// replaced, and a null list makes the call do nothing.
				if (l1.contains(o)) {
					int i = l1.indexOf(o);
					l1.remove(i);
					l1.add(i, o);
				} else {
					l1.add(o);
				}
			}
		}
	}

	/** method to get list of all ids for the given entries */
	public static ArrayList getEntryIds(ArrayList l1) {
		ArrayList ids = new ArrayList();
		if (l1 != null) {
			Iterator<?> it = l1.iterator();
			while (it.hasNext()) {
				// Every element must be an Entry or the cast throws ClassCastException; a null
				// list yields an empty list.
				Entry e = (Entry) it.next();
				ids.add(e.getId());
			}
		}
		return ids;
	}
	
	/** if current app version is pro return true, else false */
	public static boolean isProVersion() {
		boolean isPro = false;
		try {
			// Compares the first signing certificate of this package with that of the pro package;
			// they match only when both were signed with the same key. If the pro package is not
			// installed, getPackageInfo throws NameNotFoundException and the result is false.
			PackageManager manager = KCApplication.appContext.getPackageManager();
			// signature of pro version
			PackageInfo proInfo = manager.getPackageInfo(
					"com.gs.apps.feedcenter.pro",
					PackageManager.GET_SIGNATURES);
			// signature of trial version
			PackageInfo trialInfo = manager.getPackageInfo(
					KCApplication.appContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// signatures match to pro signature
			isPro = trialInfo.signatures[0].toCharsString().equals(
					proInfo.signatures[0].toCharsString());
		} catch (PackageManager.NameNotFoundException ex) {
			// pro package not installed
			isPro = false;
		} catch (Exception ex) {
			// Any other exception is logged and counts as pro.
			isPro = true;
			Log.e(TAG, "method isPro failed due to unknown reason", ex);
		}
		return isPro;
	}

	public static void openYoutubeVideo(Context c, String youtubeid, String title) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("vnd.youtube:" + youtubeid));
		// Uses the vnd.youtube URI only when some activity can handle it; otherwise it opens the
		// watch page as a plain http URL.
		if (c.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			c.startActivity(intent);
		} else {
			c.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/watch?v=" + youtubeid)));
		}
	}

	/** method to get valid youtube id for a given youtube url */
	public static String extractYoutubeId(String url) {
		String id = null;
		if (!TextUtils.isEmpty(url)) {
			// Extract youtube id from url - Start
			String pattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube(?:-nocookie)?\\.com\\S*[^\\w\\s-])([\\w-]{11})(?=[^\\w-]|$)(?![?=&+%\\w.-]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w.-]*";
			Pattern compiledPattern = Pattern.compile(pattern,
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = compiledPattern.matcher(url);
			if (matcher.matches()) {
				id = matcher.group(1);
				if (id == null || id.length() != 11) {
					id = null;
				}
			}
			// Extract youtube id from url - End
		}
		return id;
	}

	public static Object randomElement(Object[] array) {
		// Math.random lies in [0, 1), so rnd runs from 0 to length - 1 and the array must be
		// non-empty. Example: length 3 and a random value of 0.99 give index 2.
		int rnd = (int) (Math.random() * array.length);
		return array[rnd];
	}
	
	public static void highlightText(final TextView text, String search,
			int color) {
		if (search == null || search.isEmpty()) {
			return;
		}

		// Matching is done against the text lowercased with Locale.US, so search has to be
		// lowercase to match regardless of case.
		String s = text.getText().toString().toLowerCase(Locale.US);
		if (s.contains(search)) {
			Spannable str = Spannable.Factory.getInstance().newSpannable(
					text.getText());
			// position of the remaining substring within the full text
			int offset = 0;
			int i = 0;
			// Each pass cuts s after the latest hit and adds the cut length to offset, so spans
			// land at positions in the full text. Example: text abcab, search ab: the first hit
			// spans 0..2, s becomes cab and offset 2; the next hit at i 1 spans 3..5. Hits never
			// overlap.
			while (s.contains(search)) {
				i = s.indexOf(search);
				str.setSpan(new android.text.style.BackgroundColorSpan(color),
						offset + i, offset + i + search.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s = s.substring(i + search.length());
				offset = offset + i + search.length();
			}

			text.setText(str);
		}
	}

	/**
	 *  format badge count
	 */
	public static String formatBadgeCount(int badge) {
		String s = null;
		// Counts up to 999 are shown as is, negatives included; 1000 and above collapse to 999+.
		if(badge <= 999) {
			s = ""+badge;
		} else {
			s = "999+";
		}
		return s;
	}

	/**
	 * method to convert byte count (integer) to formatted string (K, M formats)
	 */
	public static String formatByteCount(long sizeInBytes) {
		DecimalFormat format = new DecimalFormat("#.#");
		// Units are decimal (1000-based) with at most one fraction digit. Thresholds are strict,
		// so exactly 1000 bytes prints 1000 with no unit. Examples: 2500 gives 2.5 K, 1,500,000
		// gives 1.5 M, and sizes above 1E9 carry the letter B.
		if (sizeInBytes > 1E09F) {
			float GB = sizeInBytes / 1E09F;
			return format.format(GB) + " " + "B";
		} else if (sizeInBytes > 1E06F) {
			float MB = sizeInBytes / 1E06F;
			return format.format(MB) + " " + "M";
		}

		if (sizeInBytes > 1000.0F) {
			float KB = sizeInBytes / 1000.0F;
			return format.format(KB) + " " + "K";
		}
		return format.format(sizeInBytes);
	}

	public static boolean isLoggedIn() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(KCApplication.appContext);
		String refreshToken = prefs.getString("PREF_REFRESH_TOKEN", null);
		long expiryInMillis = prefs.getLong("PREF_ACCESS_TOKEN_EXPIRY", 0L);
		// Requires both a stored refresh token and an access token expiry still in the future, so
		// an expired access token reads as logged out even when a refresh token exists.
		return refreshToken != null && expiryInMillis > System.currentTimeMillis();
	}

	public static boolean canHandleIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		// True when at least one activity resolves the intent, so starting it will find a target.
		return list.size() > 0;
	}

	/**
	 * groups the feeds by their categories; feeds without category are put under the null key
	 */
	public static HashMap groupFeedsByCategory(ArrayList feeds) {
		HashMap feedMap = new HashMap();
		Iterator it = feeds.iterator();
		while (it.hasNext()) {
			Feed feed = (Feed) it.next();
			ArrayList categories = feed.getCategories();
			// A feed with several categories is added to the list of each one, and feeds with null
			// or empty categories go under the null key, which HashMap allows. Equal categories
			// share a list only if Category's equals and hashCode agree.
			if (categories != null && !categories.isEmpty()) {
				Iterator it2 = categories.iterator();
				while (it2.hasNext()) {
					Category category = (Category) it2.next();
					ArrayList feedList = (ArrayList) feedMap.get(category);
					if (feedList == null) {
						feedList = new ArrayList();
						feedMap.put(category, feedList);
					}
					feedList.add(feed);
				}
			} else {
				ArrayList feedList = (ArrayList) feedMap.get(null);
				if (feedList == null) {
					feedList = new ArrayList();
					feedMap.put(null, feedList);
				}
				feedList.add(feed);
			}
		}
		return feedMap;
	}

	public static String getSourceName(ListItem listItem) {
		String sourceName = null;
		if (listItem != null) {
			// Filters give their enum name, categories and tags their name, and feeds their title;
			// null or any other item type returns null.
			if (listItem instanceof FilterItem) {
				sourceName = ((FilterItem) listItem).getFilter().name();
			} else if (listItem instanceof CategoryItem) {
				sourceName = ((Category) ((CategoryItem) listItem).getEntity()).getName();
			} else if (listItem instanceof FeedItem) {
				sourceName = ((Feed) ((FeedItem) listItem).getEntity()).getTitle();
			} else if (listItem instanceof TagItem) {
				sourceName = ((Tag) ((TagItem) listItem).getEntity()).getName();
			}
		}
		return sourceName;
	}

	/**
	 * convert given html string to styled html text
	 * img and iframe tags are limited to the full width, anchor tags get the link color
	 */
	public static String styleHtml(String html, int screenWidth, String textColor, String lnkColor) {
		String styledHtml = null;
		if(!TextUtils.isEmpty(html)) {
			// include color attribute to content
			html = "<font color='" + textColor + "'>" + html + "</font>";
			// Parse the HTML
			Document doc = Jsoup.parse(html);
			// change style attribute of all img tags
			Elements allImages = doc.getElementsByTag("img");
			for (Element img : allImages) {
				// Images are capped at the container width with proportional height and floated
				// left with a margin, so text wraps beside them.
				img.attr("style", "max-width:100%;height:auto;margin:4px 8px 8px 0px");
				img.attr("align", "left");
			}
			// change style attribute of all iframe tags
			Elements allIframe = doc.getElementsByTag("iframe");
			for (Element iframe : allIframe) {
				iframe.attr("style", "max-width:100%;height:auto;margin:4px 8px 8px 0px");
			}
			// change style attribute of all anchor tags
			Elements allAnchorTags = doc.getElementsByTag("a");
			for (Element anchor : allAnchorTags) {
				anchor.attr("style", "color:" + lnkColor + ";text-decoration:none");
			}
			// build the html and return it
			styledHtml = doc.body().html();
		}
		return styledHtml;
	}
	
	
	/**
	 * method to get formatted timestamp to display to user
	 */
	public static String formatTimestamp(long timeInMillis) {
		Date timestampDate = new Date(timeInMillis);
		// get start of today
		Calendar calendar = Calendar.getInstance();
		// Zeroing these fields gives local midnight today; earlier times show day and month, and
		// times from midnight on show 12-hour clock time with AM or PM.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if(timestampDate.before(calendar.getTime())) {
			return new SimpleDateFormat("dd MMM", Locale.US).format(timestampDate);
		} else {
			return new SimpleDateFormat("hh:mm a", Locale.US).format(timestampDate);
		}
	}
	
	/**
	 * method to get formatted timestamp to display to user for the given time in millis
	 */
	public static String formatDateTime(long timeInMillis) {
		return new SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(
				new Date(timeInMillis));
	}

	/** method to clear cache directory and the one the images are kept in */
	public static void clearCache(Context c) {
		try {
			File dir = c.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
			// getCacheDirectory returns a child of the external cache root, or of the internal one
			// when there is none, so its parent is that whole root; any exception here is
			// swallowed.
			deleteRecursive(StorageUtils.getCacheDirectory(c, "DIR_IMAGE_CACHE").getParentFile());
		} catch(Exception ex) {}
	}

	/**
	 * Depth-first: children go before their directory, and the first failed delete stops the walk
	 * and returns false, leaving the rest in place.
	 */
	private static boolean deleteRecursive(File file) {
		if(file != null && file.isDirectory()) {
			String[] files = file.list();
			for(int i=0; i<files.length; i++) {
				if(!deleteRecursive(new File(file, files[i]))) {
					return false;
				}
			}
		}
		return file.delete();
	}

}
