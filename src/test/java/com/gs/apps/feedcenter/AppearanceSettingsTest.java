/*
 * Drives the main screen and the settings screen under Robolectric against a service loaded from a
 * sample data file, checking the appearance choices and the sync, notification and store rows end
 * to end. setUp starts the service and signs in from the login screen. It keeps an
 * ActivityController whose get() yields the current main activity even after a theme change
 * recreates it. tearDown stops the service. The helpers let each test pick a dialog row by its
 * label, press a preference row by its key, read the article grid and read the alarms held by the
 * shadow AlarmManager. Host.idle or Host.runServices is called after each action and before the
 * asserts that follow.
 */
package com.gs.apps.feedcenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gs.apps.feedcenter.activity.LoginActivity;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.activity.SettingsActivity;
import com.gs.apps.feedcenter.articlelist.SettingsFragment;
import com.gs.apps.feedcenter.articlelist.ThemeDialog;
import com.gs.apps.feedcenter.articlelist.ViewModeDialog;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Theme and view mode dialogs of the main screen, and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class AppearanceSettingsTest {
	/**
	 * Started in setUp and stopped in tearDown, so every test begins from the same data and no
	 * service outlives its test.
	 */
	FeedlyStandIn standIn;
	ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		// Every test starts from this sample file, so the labels and counts asserted below depend
		// on it.
		standIn = Host.startStandIn("stubs/data/sample-feedly.json");
		// the main screen's controller follows its recreation
		main = Host.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** View mode applies to the list at once; a theme recreates the screens in it; both hold. */
	@Test
	public void themeAndViewModeHoldAfterRecreate() throws Exception {
		// The list starts with one column, and choosing Grid must change it to two without
		// recreating the screen, because grid() reads main.get() at once.
		assertEquals(1, grid().getNumColumns());
		choose(main.get(), R.id.menuViewMode, ViewModeDialog.TAG, "Grid");
		assertEquals(2, grid().getNumColumns());

		// The old instance is kept so assertNotSame can prove that choosing a theme recreated the
		// main screen rather than restyling it in place.
		MainActivity before = main.get();
		choose(before, R.id.menuTheme, ThemeDialog.TAG, "Dark");
		assertNotSame(before, main.get());
		assertEquals(R.style.FC_Theme_Dark, (int) shadowOf(main.get()).callGetThemeResId());
		// A second, plain recreate checks that the dark theme and the two-column mode outlast an
		// ordinary recreation, not only the one the theme choice caused.
		main.recreate();
		Host.runServices();
		assertEquals(R.style.FC_Theme_Dark, (int) shadowOf(main.get()).callGetThemeResId());
		assertEquals(2, grid().getNumColumns());

		shadowOf(main.get()).clickMenuItem(R.id.menuSettings);
		// The settings screen is built from the intent the main screen started, so it has to take
		// the dark theme on its own creation.
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, Host.nextStarted(main.get())).setup().get();
		assertEquals(R.style.FC_Theme_Dark, (int) shadowOf(settings).callGetThemeResId());
	}

	/** Sync rows follow the sync switch, sync off cancels the alarms, a new interval re-schedules,
	 *  notification rows follow their switch, rate us / buy pro open the store or say none can. */
	@Test
	public void settings() throws Exception {
		shadowOf(main.get()).clickMenuItem(R.id.menuSettings);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, Host.nextStarted(main.get())).setup().get();
		// It is a framework PreferenceFragment, so it is found by tag on the framework fragment
		// manager, not the support one.
		PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag(SettingsFragment.TAG);
		// These rows depend on pref_enable_sync: each must be enabled while sync is on and
		// disabled once sync is off.
		String[] syncRows = { "pref_default_sync_interval_in_sec", "pref_default_articles_sync_limit", "pref_sync_wifi_only", "pref_sync_thumbnails_on_wifi" };
		for (String key : syncRows) assertTrue(key, prefs.findPreference(key).isEnabled());
		// Sync is on after sign-in, so at least one alarm is already scheduled.
		assertFalse(alarms().isEmpty());

		// The first click turns sync off, which disables the dependent rows and cancels every
		// alarm; the second click turns it back on.
		click(settings, prefs, "pref_enable_sync");
		for (String key : syncRows) assertFalse(key, prefs.findPreference(key).isEnabled());
		assertTrue(alarms().isEmpty());
		click(settings, prefs, "pref_enable_sync");
		// runServices lets the rescheduling run before the alarms are read again.
		Host.runServices();
		assertFalse(alarms().isEmpty());

		click(settings, prefs, "pref_default_sync_interval_in_sec");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the third entry of the interval list (index 2), after which every remaining alarm
		// must repeat every 3600000 ms.
		d.getListView().performItemClick(null, 2, 2);
		Host.runServices();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) assertEquals(3600000, alarm.interval);

		// Turning notifications off must disable the vibrate and ring rows that depend on it.
		click(settings, prefs, "pref_enable_notification");
		assertFalse(prefs.findPreference("pref_vibrate_notification").isEnabled());
		assertFalse(prefs.findPreference("pref_ring_notification").isEnabled());

		// No activity handles the market link yet, so a toast appears and nothing is started.
		click(settings, prefs, "pref_rate_us");
		assertEquals(settings.getString(R.string.msg_no_app_found_to_open_link), ShadowToast.getTextOfLatestToast());
		// Registers an activity with a VIEW filter in the DEFAULT category for the market scheme,
		// so the next click resolves and starts the store link.
		ComponentName store = new ComponentName("store.app", "store.app.Details");
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(store, filter);
		click(settings, prefs, "pref_rate_us");
		assertEquals("market://details?id=com.gs.apps.feedcenter", Host.nextStarted(settings).getDataString());
		// Buy pro opens the market details of the pro package in the same way.
		click(settings, prefs, "pref_buy_pro");
		assertEquals("market://details?id=com.gs.apps.feedcenter.pro", Host.nextStarted(settings).getDataString());
	}

	/**
	 * Idles the main looper first so a pending view mode change has been applied, then returns the
	 * first GridView child of the articleGrid container and throws AssertionError if there is
	 * none.
	 */
	GridView grid() {
		Host.idle();
		android.view.ViewGroup pull = (android.view.ViewGroup) main.get().findViewById(R.id.articleGrid);
		for (int i = 0; i < pull.getChildCount(); i++) {
			if (pull.getChildAt(i) instanceof GridView) return (GridView) pull.getChildAt(i);
		}
		throw new AssertionError("no grid");
	}

	/**
	 * Opens the dialog behind the menu item, finds its DialogFragment by tag and clicks the first
	 * row whose adapter item equals label, failing with the label when no row matches; the items
	 * are compared with equals, so the adapter must hold the plain label strings.
	 */
	static void choose(FragmentActivity a, int menuItem, String dialogTag, String label) {
		shadowOf(a).clickMenuItem(menuItem);
		Host.idle();
		ListView list = ((AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialogTag)).getDialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getChildAt(i), i, i);
				// runServices lets the work started by the choice finish before the caller
				// asserts.
				Host.runServices();
				return;
			}
		}
		fail(label);
	}

	/** Clicks the preference's row in the settings list. */
	static void click(Activity settings, PreferenceFragment prefs, String key) {
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity with the Preference object that findPreference returns,
			// so the adapter's items must be those preference instances.
			if (adapter.getItem(i) == prefs.findPreference(key)) {
				list.performItemClick(null, i, i);
				Host.idle();
				return;
			}
		}
		fail(key);
	}

	/**
	 * Reads the alarms held by the shadow AlarmManager of the application context; the sync
	 * asserts use whether it is empty and the interval of each alarm.
	 */
	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}
}
