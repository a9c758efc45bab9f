package com.gs.apps.feedcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.apps.feedcenter.activity.LoginActivity;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.articlelist.ArticleListFragment;
import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;
import com.gs.apps.feedcenter.util.StorageUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sign-in, the main screen and logout, run from the launcher against the Feedly stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private FeedlyStandIn standIn;

	@Before
	public void setUp() throws Exception {
		// Serves the sample file as is, so feed ids here carry no query string.
		standIn = Host.startStandIn("stubs/data/sample-feedly.json");
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void listShowsTheEntriesWhenTheFirstSyncEnds() throws Exception {
		// Services are not run during the login, so the main screen opens before the first sync.
		// The list stays empty until runServices fills it with the sample's 14 entries.
		Intent next = Host.followLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), false);
		Robolectric.buildActivity(MainActivity.class, next).setup();
		Host.idle();
		assertTrue(SharedLists.entries.isEmpty());
		Host.runServices();
		assertEquals(14, SharedLists.entries.size());
	}

	@Test
	public void refusedTokenCancelsTheLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) login.findViewById(R.id.mainWV);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/?code=forged");
		Host.waitFor(login::isFinishing);
		assertEquals(login.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(null, Host.nextStarted(login));
	}

	@Test
	public void storedRefreshTokenIsRefreshedWhenExpired() throws Exception {
		JSONObject token = new JSONObject(standIn.signIn());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("PREF_REFRESH_TOKEN", token.getString("refresh_token"))
				.putLong("PREF_ACCESS_TOKEN_EXPIRY", System.currentTimeMillis() - 1000).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Host.waitFor(() -> login.isFinishing());
		Intent next = Host.nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(login)
				.getLong("PREF_ACCESS_TOKEN_EXPIRY", 0) > System.currentTimeMillis());
	}

	@Test
	public void drawerExpandsCategoriesAndRefreshesFeeds() throws Exception {
		MainActivity main = Host.signIn();
		assertFalse(drawerTitles(main).contains("Skywatch Weekly"));
		// Science's feeds are hidden until the image on its row is clicked to expand it.
		drawerRow(main, "Science").findViewById(R.id.rowImage).performClick();
		Host.idle();
		assertTrue(drawerTitles(main).containsAll(List.of("Skywatch Weekly", "Lab Bench Notes")));

		// subscribed elsewhere: the drawer's refresh button brings the feed in; it has no unread
		// entry yet, so it shows once the list switches to the All filter
		HttpURLConnection post = (HttpURLConnection) new URL(standIn.baseUrl() + "/v3/subscriptions").openConnection();
		post.setRequestMethod("POST");
		post.setRequestProperty("Authorization", PreferenceManager.getDefaultSharedPreferences(main)
				.getString("PREF_ACCESS_TOKEN", null));
		post.setDoOutput(true);
		post.getOutputStream().write("{\"id\":\"feed/http://127.0.0.1/site/seedlings/rss\"}".getBytes("UTF-8"));
		assertEquals(200, post.getResponseCode());
		drawerRow(main, "Categories").findViewById(R.id.rowRefresh).performClick();
		Host.runServices();
		// Under the unread filter the new feed, which has no unread entries, stays hidden.
		// Selecting navigation item 0, the All filter, makes it appear.
		assertFalse(drawerTitles(main).contains("Seedling Journal"));
		main.getActionBar().setSelectedNavigationItem(0);
		Host.runServices();
		assertTrue(drawerTitles(main).contains("Seedling Journal"));
	}

	@Test
	public void drawerItemsListExactlyTheirEntries() throws Exception {
		MainActivity main = Host.signIn();
		clickDrawer(main, "Trail Talk Podcast");
		// Each drawer item loads only its own entries; comparing sets ignores order.
		assertEquals(Set.of("Episode 12: Reading Contour Lines", "Episode 11: Packing Light"), shownTitles());
		clickDrawer(main, "Kitchen");
		assertEquals(Set.of("Why Onions Make You Cry", "The Chemistry of Browning",
				"Baking Soda or Baking Powder?", "Salt Crystals You Can Grow at Home",
				"A No-Knead Loaf for Busy Weeks", "Reading Your Dough", "Flatbreads in a Dry Pan",
				"Rye Starter, Day One"), shownTitles());
		clickDrawer(main, "Try This");
		assertEquals(Set.of("The Chemistry of Browning", "A No-Knead Loaf for Busy Weeks"), shownTitles());
		clickDrawer(main, "Favorites");
		assertEquals(Set.of("Why Onions Make You Cry"), shownTitles());
	}

	@Test
	public void markingReadLowersCountsAndReachesTheService() throws Exception {
		MainActivity main = Host.signIn();
		clickDrawer(main, "Trail Talk Podcast");
		String id = standIn.entryId("Episode 11: Packing Light");
		View row = rowOf(main, id);
		// A plain click on this checkbox marks only its own entry read, while a long press marks
		// every entry above as well.
		CheckBox read = (CheckBox) row.findViewById(R.id.rowMarkAllAboveRead);
		read.performClick();
		Host.waitFor(() -> !standIn.isUnread(id));
		// Trail Talk drops from 2 unread to 1, and All from 14 to 13.
		assertEquals("1", drawerCount(main, "Trail Talk Podcast"));
		assertEquals("13", drawerCount(main, "All"));
		// Passes when the entry is absent from the database or stored as read.
		assertFalse(new EntryDao(main).getEntriesByIds(null, new ArrayList<>(List.of(id)), null, null, null).isEmpty()
				&& ((Entry) new EntryDao(main).getEntriesByIds(null, new ArrayList<>(List.of(id)), null, null, null).get(0)).isUnread());
	}

	@Test
	public void rowCheckBoxesMarkFavouriteAndAllAboveRead() throws Exception {
		MainActivity main = Host.signIn();
		clickDrawer(main, "Kitchen");
		// Index 2 of SharedLists.entries is the third grid row, since grid positions match list
		// indexes.
		String third = SharedLists.entries.get(2).getId();
		((CheckBox) rowOf(main, third).findViewById(R.id.rowFavorite)).performClick();
		Host.waitFor(() -> standIn.tagsOf(third).contains("user/" + standIn.userId() + "/tag/global.saved"));
		List<String> aboveIds = new ArrayList<>();
		for (Entry entry : SharedLists.entries.subList(0, 3)) aboveIds.add(entry.getId());
		assertTrue(rowOf(main, third).findViewById(R.id.rowMarkAllAboveRead).performLongClick());
		// The long press on the third row marks entries 0 to 2 read and leaves entry 3 unread, so
		// Kitchen goes from 8 to 5.
		Host.waitFor(() -> aboveIds.stream().noneMatch(standIn::isUnread));
		assertTrue(standIn.isUnread(SharedLists.entries.get(3).getId()));
		assertEquals("5", drawerCount(main, "Kitchen"));
	}

	@Test
	public void listImagesOnWifiOnlyShowOnWifiAlone() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_article_list_download_image_only_on_wifi", true).commit();
		// On wifi at sign-in the row image shows. After switching to mobile, reloading All hides
		// it, because the preference allows images on wifi only.
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = Host.signIn();
		String planets = standIn.entryId("Three Planets Line Up Before Dawn");
		assertEquals(View.VISIBLE, rowOf(main, planets).findViewById(R.id.rowImage).getVisibility());
		network(ConnectivityManager.TYPE_MOBILE);
		clickDrawer(main, "All");
		assertEquals(View.GONE, rowOf(main, planets).findViewById(R.id.rowImage).getVisibility());
	}

	private static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a connected active network of the given type in Robolectric's ConnectivityManager.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void contextMenuMarksAllAboveUnread() throws Exception {
		MainActivity main = Host.signIn();
		clickDrawer(main, "Kitchen");
		String first = SharedLists.entries.get(0).getId(), second = SharedLists.entries.get(1).getId();
		// Position 1 is the second row, so marking all above covers entries 0 and 1; the unread
		// action then restores both.
		contextAction(main, 1, R.id.contextMenuMarkAllAboveRead);
		Host.waitFor(() -> !standIn.isUnread(first) && !standIn.isUnread(second));
		contextAction(main, 1, R.id.contextMenuMarkAllAboveUnread);
		Host.waitFor(() -> standIn.isUnread(first) && standIn.isUnread(second));
	}

	@Test
	public void pullToRefreshDownloadsNewEntries() throws Exception {
		MainActivity main = Host.signIn();
		String id = standIn.entryId("Rye Starter, Day One");
		// Deleting one entry locally gives the refresh something new to download.
		new EntryDao(main).deleteById(null, id);
		PullToRefreshGridView pull = main.findViewById(R.id.articleGrid);
		long time = SystemClock.uptimeMillis();
		// Down at y 10, a move to 400 and up at 400 make a 390-pixel downward drag that the test
		// expects to start a refresh. All three events share one timestamp.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], 100, step[1], 0));
		}
		Host.waitFor(() -> shownTitles().contains("Rye Starter, Day One"));
		// The toast reports 1 downloaded entry.
		assertEquals(main.getResources().getString(R.string.download_completed_reloading, 1),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadFilterHidesReadEntries() throws Exception {
		MainActivity main = Host.signIn();
		String id = standIn.entryId("Reading Your Dough");
		((CheckBox) rowOf(main, id).findViewById(R.id.rowMarkAllAboveRead)).performClick();
		Host.idle();
		// Navigation item 0 lists all 14 entries, read or not; item 1 lists the 13 still unread.
		main.getActionBar().setSelectedNavigationItem(0);
		Host.idle();
		assertEquals(14, SharedLists.entries.size());
		assertTrue(shownTitles().contains("Reading Your Dough"));
		main.getActionBar().setSelectedNavigationItem(1);
		Host.idle();
		assertEquals(13, SharedLists.entries.size());
		assertFalse(shownTitles().contains("Reading Your Dough"));
	}

	@Test
	public void searchNarrowsTheList() throws Exception {
		MainActivity main = Host.signIn();
		searchFor(main, "bread");
		// Only one title matches bread. A query that matches nothing empties the list and shows
		// the no-results text quoting the query.
		assertEquals(Set.of("Flatbreads in a Dry Pan"), shownTitles());
		searchFor(main, "zebra");
		assertTrue(shownTitles().isEmpty());
		TextView noResult = main.findViewById(R.id.searchNoResult);
		assertEquals("No results for \"zebra\"", noResult.getText().toString());
	}

	@Test
	public void pagingLoadsEntriesPastTheFirstFifty() throws Exception {
		standIn.stop();
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/sample-feedly.json").toPath()), "UTF-8"));
		JSONArray entries = data.getJSONArray("feeds").getJSONObject(0).getJSONArray("entries");
		for (int i = 0; i < 45; i++) {
			entries.put(new JSONObject().put("title", "Night note " + i).put("author", "Mara Quill")
					.put("age", 3000 + i).put("content", "<p>Note " + i + "</p>"));
		}
		File file = File.createTempFile("feedly", ".json");
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		standIn = Host.startStandIn(file.getPath());
		MainActivity main = Host.signIn();
		// The first page holds 50 entries. Building the last row's view makes the adapter request
		// the next page, which brings the list to 59.
		assertEquals(50, SharedLists.entries.size());
		GridView grid = grid(main);
		ListAdapter adapter = grid.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, grid);
		Host.waitFor(() -> SharedLists.entries.size() == 59);
	}

	@Test
	public void logoutClearsAndReturnsToLogin() throws Exception {
		MainActivity main = Host.signIn();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menuLogout));
		// Logout must finish the main screen, start login, empty the feeds table and clear the
		// refresh token.
		Host.waitFor(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
		assertTrue(new FeedDao(main).getAll(null).isEmpty());
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(main).getString("PREF_REFRESH_TOKEN", null));
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		MainActivity main = Host.signIn();
		File cached = new File(StorageUtils.getCacheDirectory(main, "DIR_IMAGE_CACHE"), "journal");
		cached.getParentFile().mkdirs();
		// Writes a one-byte file into the image cache. The clear-cache action must delete it with
		// only an idle pass to run.
		Files.write(cached.toPath(), new byte[] { 1 });
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menuClearCache));
		Host.idle();
		assertFalse(cached.exists());
	}

	private static void contextAction(MainActivity main, int position, int itemId) {
		// The row view is built so the menu info can carry it, because the fragment reads the
		// position from AdapterContextMenuInfo.
		View row = grid(main).getAdapter().getView(position, null, grid(main));
		RoboMenuItem item = new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, position, position);
			}
		};
		// The group id marks the item as coming from the article list's context menu.
		item.setGroupId(R.id.contextListFragmentGroup);
		main.getSupportFragmentManager().findFragmentByTag(ArticleListFragment.TAG).onContextItemSelected(item);
		Host.idle();
	}

	private static GridView grid(MainActivity main) {
		// The pull-to-refresh wrapper holds the actual GridView.
		return (GridView) ((PullToRefreshGridView) main.findViewById(R.id.articleGrid)).getRefreshableView();
	}

	private static Set<String> shownTitles() {
		// Collects the titles of SharedLists.entries as a set, so tests compare them regardless of
		// order.
		Set<String> titles = new HashSet<>();
		for (Entry entry : SharedLists.entries) titles.add(entry.getTitle());
		return titles;
	}

	private static View rowOf(MainActivity main, String entryId) {
		GridView grid = grid(main);
		for (int i = 0; i < SharedLists.entries.size(); i++) {
			// Builds a new row view with nothing to reuse, and fails when the entry is not in the
			// list.
			if (SharedLists.entries.get(i).getId().equals(entryId)) return grid.getAdapter().getView(i, null, grid);
		}
		throw new AssertionError("not listed: " + entryId);
	}

	private static void searchFor(MainActivity main, String query) {
		RoboMenu menu = new RoboMenu(main);
		// Creates the options menu into a RoboMenu to reach the search action view. Submitting
		// runs the search, and idling lets the list update.
		main.onCreateOptionsMenu(menu);
		android.widget.SearchView search = (android.widget.SearchView) menu.findItem(R.id.menuSearch).getActionView();
		search.setQuery(query, true);
		Host.idle();
	}

	private static ListView drawer(MainActivity main) {
		return (ListView) main.findViewById(R.id.drawerLV);
	}

	static List<String> drawerTitles(MainActivity main) {
		List<String> titles = new ArrayList<>();
		ListView list = drawer(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.rowTitle);
			// Rows without a title view are skipped.
			if (title != null) titles.add(title.getText().toString());
		}
		return titles;
	}

	private static View drawerRow(MainActivity main, String title) {
		ListView list = drawer(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row.findViewById(R.id.rowTitle);
			if (text != null && title.contentEquals(text.getText())) {
				// Stores the row's position in a tag under the rowTitle id, so clickDrawer can
				// pass it to performItemClick.
				row.setTag(R.id.rowTitle, i);
				return row;
			}
		}
		throw new AssertionError("not in the drawer: " + title);
	}

	static String drawerCount(MainActivity main, String title) {
		Host.idle();
		// Idles first so the count is current, then returns the count text as set, even when the
		// view is hidden.
		return ((TextView) drawerRow(main, title).findViewById(R.id.rowCount)).getText().toString();
	}

	static void clickDrawer(MainActivity main, String title) {
		View row = drawerRow(main, title);
		int position = (Integer) row.getTag(R.id.rowTitle);
		// The position is passed both as the position and as the id.
		drawer(main).performItemClick(row, position, position);
		Host.idle();
	}
}
