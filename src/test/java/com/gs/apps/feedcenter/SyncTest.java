/*
 * Runs the app's sync code end to end against a new in-process FeedlyStandIn for each test, then
 * checks the results in the app's database through the DAOs and in the server's in-memory state.
 * setUp starts the server and registers the test on the default EventBus, so every StatusEvent
 * posted meanwhile is recorded in events; tearDown undoes both, so each test starts again from the
 * data file. Helpers find entries by title through standIn.entryId and read feeds, tags and alarms
 * back in sorted form. Local changes are pushed through EntriesSaveTask or fired alarms, each
 * followed by Host.runServices before anything is asserted. Most tests start from the state
 * Host.signIn leaves.
 */
package com.gs.apps.feedcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.basekit.android.lib.util.HttpMethod;
import com.gs.apps.feedcenter.activity.EntriesSaveTask;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.db.dao.BaseDao;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.db.dao.EntryTagDao;
import com.gs.apps.feedcenter.db.dao.TagDao;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.event.StatusEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;
import com.gs.apps.feedcenter.feedly.api.TagService;
import com.gs.apps.feedcenter.net.request.TokenAuthRequest;
import com.gs.apps.feedcenter.receiver.BootCompletedReceiver;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;
import com.gs.apps.feedcenter.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Sync with the Feedly stand-in (stubs/data/sample-feedly.json) through the app's services, tasks and
 * API classes, checked in the database and in the stand-in's state. Entry members as the DAO pairs
 * them: author = title, favorite = unread, read = favourite, saved = pushed to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * Feed id as the server keys it; its stream lookup answers 404 for a feed id that is not a key
	 * of its feeds map, so this string must match the data file exactly.
	 */
	private static final String SKY = "feed/http://127.0.0.1/site/skywatch/rss";

	private FeedlyStandIn standIn;
	private Context context;
	/**
	 * Filled only by onEventMainThread, as "SimpleClassName status"; tests that compare the whole
	 * list clear it first, because sign-in has already posted events.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		context = KCApplication.appContext;
		// A new server per test, so markers, tags and tokens changed by one test never reach the
		// next.
		standIn = Host.startStandIn("stubs/data/sample-feedly.json");
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		// The default bus is a single process-wide instance, so without this a finished test
		// object would still receive, and record, the events of later tests.
		EventBus.getDefault().unregister(this);
		standIn.stop();
	}

	public void onEventMainThread(StatusEvent event) {
		// Fails the test if the bus delivered the event off the main looper, which the
		// onEventMainThread name asks for.
		assertSame(Looper.getMainLooper(), Looper.myLooper());
		events.add(event.getClass().getSimpleName() + " " + event.status);
	}

	private Entry entry(String title) {
		// Reads the app's stored copy, keyed by the server's id; entryId gives the first entry
		// with that title in the data file's order.
		return new EntryDao(context).getEntry(null, standIn.entryId(title));
	}

	private List<String> titles(String feedId) {
		List<String> titles = new ArrayList<>();
		for (Object o : new EntryDao(context).getEntriesWhere(null, "FEED_ID =? ", new String[] { feedId })) {
			Entry e = (Entry) o;
			// Read entries get a " (read)" suffix, e.g. "Keeping Your Telescope Dew-Free (read)",
			// so a single list comparison checks both membership and read state.
			titles.add(e.getTitle() + (e.isUnread() ? "" : " (read)"));
		}
		// Sorted so the assertions do not depend on the order in which the DAO returns rows.
		Collections.sort(titles);
		return titles;
	}

	/**
	 * Feed id to its sorted category names, in the shape the first test compares with the server's
	 * subscriptions (also sorted there); a feed with null categories maps to an empty list.
	 */
	private Map<String, List<String>> storedFeeds() {
		Map<String, List<String>> feeds = new TreeMap<>();
		for (Object o : new FeedDao(context).getAll(null)) {
			List<String> labels = new ArrayList<>();
			Feed f = (Feed) o;
			if (f.getCategories() != null) {
				for (Object c : f.getCategories()) labels.add(((Category) c).getName());
			}
			Collections.sort(labels);
			feeds.put(f.getId(), labels);
		}
		return feeds;
	}

	private TreeSet<String> storedTags() {
		TreeSet<String> names = new TreeSet<>();
		for (Object o : new TagDao(context).getAll(null)) names.add(((Tag) o).getName());
		return names;
	}

	private TreeSet<String> tagsOf(String title) {
		TreeSet<String> names = new TreeSet<>();
		ArrayList<?> tags = new EntryTagDao(context).getTagsForEntry(null, standIn.entryId(title));
		// A null result from the DAO is treated as "no tags" rather than failing.
		for (Object o : tags != null ? tags : new ArrayList<>()) names.add(((Tag) o).getName());
		return names;
	}

	private Tag tag(String label) {
		Tag t = new Tag();
		// Same id form the server builds from its user prefix, e.g. user/{uid}/tag/Reference, so
		// equality with server ids (as in the untag test) holds.
		t.setId("user/" + standIn.userId() + "/tag/" + label);
		t.setName(label);
		return t;
	}

	/** A marker sent by another client of the same account. */
	private void markOnServer(String action, String title) throws Exception {
		// Sends a marker through the app's own authorised request but outside its sync code, so
		// only the server's state changes and the local database stays stale until the next sync.
		TokenAuthRequest request = new TokenAuthRequest(context, ApiConfig.baseUrl + "/v3/markers");
		request.setMethod(HttpMethod.POST);
		// Entry ids are made of hex digits and "=_:" only, so plain concatenation yields valid
		// JSON here.
		request.setBody("{\"action\":\"" + action + "\",\"type\":\"entries\",\"entryIds\":[\""
				+ standIn.entryId(title) + "\"]}");
		// The server answers a marker with an empty body and status 200; any refusal, such as a
		// bad token, gives another code and fails here.
		assertEquals(200, request.execute());
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** feed id (or service name) -> interval of its alarm */
	private Map<String, Long> scheduled() {
		Map<String, Long> result = new TreeMap<>();
		for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// Feed alarms carry the feed id as intent data; the clean-up alarm has none, so it is
			// keyed by its component's short class name, e.g. ".service.DeleteArticleService".
			result.put(i.getData() != null ? i.getDataString() : i.getComponent().getShortClassName(), a.interval);
		}
		return result;
	}

	/** fires the alarm of the feed, or the clean-up's for null */
	private void fireAlarm(String feedId) {
		for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
			// Objects.equals lets null match the one alarm whose intent has no data, which is how
			// fireAlarm(null) reaches the clean-up alarm.
			if (Objects.equals(feedId, shadowOf(a.operation).getSavedIntent().getDataString())) {
				alarms().fireAlarm(a);
				// Firing only sends the alarm's PendingIntent; Host.runServices must then run the
				// work it starts before the caller asserts anything.
				Host.runServices();
				return;
			}
		}
		throw new AssertionError("no alarm for " + feedId);
	}

	private void save(Entry... entries) {
		// Marks each entry as changed so the save task pushes it; the push test then expects no
		// row left with IS_SYNCED = 0.
		for (Entry e : entries) e.setSynced(false);
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before being
		// handed to the task.
		new EntriesSaveTask(new ArrayList<>(Arrays.asList(entries)), false).executeOnExecutor(KCApplication.executor);
		Host.runServices();
	}

	/**
	 * Sign-in leaves the boot receiver enabled and logout disables it, which the tests read
	 * through this.
	 */
	private int bootReceiverState() {
		return context.getPackageManager().getComponentEnabledSetting(
				new ComponentName(context, BootCompletedReceiver.class));
	}

	@Test
	public void signInStoresFeedsEntriesAndTagsShowsThemAndSchedulesEveryFeed() throws Exception {
		MainActivity main = Host.signIn();

		// The server's map keeps data-file order and unsorted labels; copying into a TreeMap and
		// sorting each list makes it comparable with storedFeeds.
		Map<String, List<String>> subscriptions = new TreeMap<>(standIn.subscriptions());
		subscriptions.values().forEach(Collections::sort);
		assertEquals(subscriptions, storedFeeds());
		assertEquals(Arrays.asList("A Beginner's Guide to Star Charts", "Keeping Your Telescope Dew-Free",
				"Meteor Shower Peaks on Friday", "Three Planets Line Up Before Dawn"), titles(SKY));
		assertEquals(14, new EntryDao(context).getAll(null).size());
		assertTrue(entry("Why Onions Make You Cry").isFavorite());
		assertFalse(entry("Reading Your Dough").isFavorite());
		assertEquals(new TreeSet<>(Arrays.asList("Reference", "Try This")), tagsOf("The Chemistry of Browning"));
		assertEquals(new TreeSet<>(Arrays.asList("Reference", "Try This")), storedTags());
		assertTrue(events.containsAll(Arrays.asList("TagSyncEvent STARTED", "TagSyncEvent SUCCESS",
				"FeedSyncEvent STARTED", "FeedSyncEvent SUCCESS")));

		Map<String, Long> alarms = scheduled();
		assertEquals(new TreeSet<>(Arrays.asList(".service.DeleteArticleService", SKY,
				"feed/http://127.0.0.1/site/labnotes/rss", "feed/http://127.0.0.1/site/breadbox/rss",
				"feed/http://127.0.0.1/site/trailtalk/rss")), alarms.keySet());
		// SKY is scheduled every 4 hours: AlarmManager.INTERVAL_HOUR * 4 is 14,400,000 ms.
		assertEquals(Long.valueOf(AlarmManager.INTERVAL_HOUR * 4), alarms.get(SKY));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
		assertNotNull(PreferenceManager.getDefaultSharedPreferences(main).getString("PREF_REFRESH_TOKEN", null));

		// the main screen shows what it stored: 18 entries of the subscribed feeds, 4 of them
		// read; the All count holds each feed once
		assertTrue(MainScreenTest.drawerTitles(main).containsAll(Arrays.asList("All", "Favorites", "Science",
				"Kitchen", "Trail Talk Podcast", "Reference", "Try This")));
		assertEquals(14, SharedLists.entries.size());
		assertEquals("14", MainScreenTest.drawerCount(main, "All"));
	}

	@Test
	public void feedAlarmFetchesOnlyNewUnreadEntriesUpdatesReadStateAndNotifies() throws Exception {
		Host.signIn();
		// Deleting one entry and renaming another locally tells a re-fetch of an entry apart from
		// an update of one already stored.
		new EntryDao(context).deleteById(null, standIn.entryId("Three Planets Line Up Before Dawn"));
		Entry meteor = entry("Meteor Shower Peaks on Friday");
		meteor.setTitle("Meteor (kept)");
		new EntryDao(context).saveEntry(null, meteor);
		// Two server-side changes: Dew-Free becomes read, while Moon, not stored after sign-in,
		// becomes unread.
		markOnServer("markAsRead", "Keeping Your Telescope Dew-Free");
		markOnServer("keepUnread", "Why the Moon Looks Bigger Near the Horizon");

		fireAlarm(SKY);

		// Three Planets comes back as new, Meteor keeps its local title, so a stored entry is not
		// overwritten, Dew-Free takes the server's read state, and Moon appears only once it is
		// unread, so only unread entries are fetched.
		assertEquals(Arrays.asList("A Beginner's Guide to Star Charts", "Keeping Your Telescope Dew-Free (read)",
				"Meteor (kept)", "Three Planets Line Up Before Dawn", "Why the Moon Looks Bigger Near the Horizon"),
				titles(SKY));
		assertTrue(events.contains("ListEvent SUCCESS"));
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1111);
		assertNotNull(n);
		assertEquals("New articles", shadowOf(n).getContentTitle());
		// 1111 is the notification id the app posts under; the count text is checked as a whole
		// string.
		assertEquals("14 unread articles", shadowOf(n).getContentText());
	}

	@Test
	public void savedChangesArePushedAsMarkersAndSavedTags() throws Exception {
		Host.signIn();
		// The server now says read while the local copy still says unread, so pushing the
		// unchanged local state must turn the server back to unread.
		markOnServer("markAsRead", "Salt Crystals You Can Grow at Home");
		Entry read = entry("Three Planets Line Up Before Dawn");
		read.setUnread(false);
		Entry unread = entry("Salt Crystals You Can Grow at Home");
		Entry saved = entry("Reading Your Dough");
		saved.setFavorite(true);
		Entry unsaved = entry("Why Onions Make You Cry");
		unsaved.setFavorite(false);

		save(read, unread, saved, unsaved);

		assertFalse(standIn.isUnread(read.getId()));
		assertTrue(standIn.isUnread(unread.getId()));
		// Setting the favourite flag changes only the saved tag on the server and leaves its
		// unread state as it was.
		assertTrue(standIn.isUnread(saved.getId()));
		String savedTag = "user/" + standIn.userId() + "/tag/global.saved";
		assertTrue(standIn.tagsOf(saved.getId()).contains(savedTag));
		assertFalse(standIn.tagsOf(unsaved.getId()).contains(savedTag));
		assertFalse(standIn.tagsOf(read.getId()).contains(savedTag));
		assertTrue(new EntryDao(context).getEntriesWhere(null, "IS_SYNCED =? ", new String[] { "0" }).isEmpty());
	}

	@Test
	public void untaggingAnEntryReachesTheServiceAndTheDatabase() throws Exception {
		Host.signIn();
		String browning = "The Chemistry of Browning";
		// Removes only "Reference"; the server and the local join table must both keep "Try This".
		assertTrue(new TagService(context).untagEntry(new ArrayList<>(Arrays.asList(tag("Reference"))), entry(browning)));
		assertEquals(Collections.singleton(tag("Try This").getId()), standIn.tagsOf(standIn.entryId(browning)));
		assertEquals(new TreeSet<>(Arrays.asList("Try This")), tagsOf(browning));
	}

	@Test
	public void alarmsComeBackAfterBootAndGoAtLogout() throws Exception {
		MainActivity main = Host.signIn();
		// a reboot drops every alarm
		for (ScheduledAlarm a : alarms().getScheduledAlarms()) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
		}
		assertTrue(scheduled().isEmpty());
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.runServices();
		// Five alarms: one per subscribed feed plus the clean-up service, as listed in the sign-in
		// test.
		assertEquals(5, scheduled().size());

		shadowOf(main).clickMenuItem(R.id.menuLogout);
		Host.idle();
		assertTrue(scheduled().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
	}

	@Test
	public void cleanUpAlarmDeletesOldReadEntriesAndMarksOldUnreadRead() throws Exception {
		Host.signIn();
		// Both limits are written as strings: read entries are deleted after 1 hour, and unread
		// ones are marked read after 24 hours.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_delete_read_articles_in_hours", "1")
				.putString("pref_mark_as_read_unread_articles_in_hours", "24").commit();
		Entry guide = entry("A Beginner's Guide to Star Charts");
		guide.setUnread(false);
		// Saving first marks the guide read, so the clean-up sees it as a read entry.
		save(guide);

		fireAlarm(null);

		// The guide is deleted, Meteor is marked read locally, and the server gets the same
		// marker; Three Planets stays unread in both places.
		assertEquals(Arrays.asList("Keeping Your Telescope Dew-Free (read)", "Meteor Shower Peaks on Friday (read)",
				"Three Planets Line Up Before Dawn"), titles(SKY));
		assertFalse(standIn.isUnread(standIn.entryId("Meteor Shower Peaks on Friday")));
		assertTrue(standIn.isUnread(standIn.entryId("Three Planets Line Up Before Dawn")));
	}

	@Test
	public void refusedRequestsChangeNothingAndPostFailed() throws Exception {
		Host.signIn();
		Entry read = entry("Three Planets Line Up Before Dawn");
		read.setUnread(false);
		// Only the access token is broken, so every request below reaches the server and gets 401.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_ACCESS_TOKEN", "wrong").commit();

		save(read);
		assertTrue(standIn.isUnread(read.getId()));
		// A refused push leaves the entry flagged as not synced, so a later save can retry it.
		assertFalse(entry("Three Planets Line Up Before Dawn").isSynced());
		assertFalse(new TagService(context).renameTag(tag("Reference"), "Look Up"));
		assertEquals(new TreeSet<>(Arrays.asList("Reference", "Try This")), storedTags());

		// Tables are emptied and events cleared, so a failed sync must show up as nothing stored
		// and exactly STARTED then FAILED for each of the two syncs, in start order.
		new BaseDao(context).clearAllTables();
		events.clear();
		AppUtils.startSyncFeeds(context, true);
		AppUtils.startSyncTags(context, true);
		Host.runServices();
		assertTrue(storedFeeds().isEmpty());
		assertTrue(storedTags().isEmpty());
		assertEquals(Arrays.asList("FeedSyncEvent STARTED", "FeedSyncEvent FAILED", "TagSyncEvent STARTED",
				"TagSyncEvent FAILED"), events);
	}

	@Test
	public void withoutNetworkNothingIsRequested() throws Exception {
		Host.signIn();
		markOnServer("keepUnread", "Why the Moon Looks Bigger Near the Horizon");
		Entry read = entry("Three Planets Line Up Before Dawn");
		read.setUnread(false);
		// With no active network, the save, the alarm and the direct sync below all stop before
		// any request; the server's unread Moon entry is still not fetched.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		save(read);
		events.clear();
		fireAlarm(SKY);

		assertEquals(Arrays.asList("ListEvent STARTED", "ListEvent FAILED"), events);
		assertTrue(standIn.isUnread(read.getId()));
		assertFalse(entry("Three Planets Line Up Before Dawn").isSynced());
		assertEquals(4, titles(SKY).size());
		// Calls the sync directly, bypassing the alarm path, to show that it also returns nothing
		// and stores nothing without a network.
		assertTrue(new FeedlySync(context).syncStream(SKY, new ArrayList<>(Arrays.asList(new FeedDao(context)
				.getById(null, SKY))), 0).isEmpty());
		assertEquals(4, titles(SKY).size());
	}
}
