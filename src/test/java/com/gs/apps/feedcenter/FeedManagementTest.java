package com.gs.apps.feedcenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.activity.SearchActivity;
import com.gs.apps.feedcenter.articlelist.ChangeTagDialog;
import com.gs.apps.feedcenter.articlelist.DeleteTagDialog;
import com.gs.apps.feedcenter.articlelist.FeedEditDialog;
import com.gs.apps.feedcenter.articlelist.FeedUnsubscribeDialog;
import com.gs.apps.feedcenter.articlelist.MarkAllReadDialog;
import com.gs.apps.feedcenter.articlelist.MobilizerDialog;
import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedCategoryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.ReaderMode;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Feed search and subscribe, and the drawer's context actions, from the main screen against the
 * Feedly stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class FeedManagementTest {
	/** every feed id of the sample is given a query with '&' */
	static final String QUERY = "?tag=garden&n=2";
	static final String SEEDLINGS = "feed/http://127.0.0.1/site/seedlings/rss" + QUERY;
	static final String BREADBOX = "feed/http://127.0.0.1/site/breadbox/rss" + QUERY;
	static final String TRAILTALK = "feed/http://127.0.0.1/site/trailtalk/rss" + QUERY;

	FeedlyStandIn standIn;
	MainActivity main;
	ListView drawer;

	@Before
	public void setUp() throws Exception {
		// The sample path is relative, so it resolves against the working directory and the test
		// must run from the module root.
		String sample = new String(Files.readAllBytes(new File("stubs/data/sample-feedly.json").toPath()),
				StandardCharsets.UTF_8);
		File data = File.createTempFile("feedly", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), sample.replace("/rss\"", "/rss" + QUERY + "\"").getBytes(StandardCharsets.UTF_8));
		standIn = Host.startStandIn(data.getPath());
		main = Host.signIn();
		drawer = (ListView) main.findViewById(R.id.drawerLV);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/** Search lists the stand-in's match; subscribing with a new category shows it in the drawer and list. */
	@Test
	public void searchAndSubscribeWithNewCategory() throws Exception {
		SearchActivity search = Host.openSearch(main);
		ListView list = (ListView) search.findViewById(R.id.searchList);
		search(search, "garden");
		// Search results arrive asynchronously, so waitFor polls until the adapter fills rather
		// than asserting at once.
		Host.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		for (String text : new String[] { "Seedling Journal", "640 subscribers", standIn.baseUrl() + "/site/seedlings",
				"A gardening diary: sowing, growing and saving seeds in a small garden." }) {
			assertNotNull(text, find(list, text));
		}

		// Tapping the only result opens the edit dialog, where existing categories appear as
		// checkboxes found by their label.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog d = dialog(search, FeedEditDialog.TAG);
		((CheckBox) find(d.getWindow().getDecorView(), "Kitchen")).setChecked(true);
		((EditText) d.findViewById(R.id.newCategory)).setText(" Garden ");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runServices();
		// The category was typed with spaces around it, and the expected list holds Garden trimmed
		// and placed after Kitchen. This checks both the trimming and the order.
		assertEquals(Arrays.asList("Kitchen", "Garden"), standIn.subscriptions().get(SEEDLINGS));
		// scheduled looks for an alarm whose PendingIntent carries the feed id as its data.
		assertTrue(scheduled(SEEDLINGS));

		// Garden holds only the new feed, so its count of 2 is that feed's unread entries.
		// Clicking the row must then load one of those entries into the content frame.
		Host.waitFor(() -> "2".equals(count("Garden")));
		drawer.performItemClick(row("Garden"), drawer.getPositionForView(row("Garden")), 0);
		View content = main.findViewById(R.id.contentFrame);
		Host.waitFor(() -> find(content, "Sowing Tomatoes Indoors") != null);
	}

	/** A blank query sends nothing; a subscribed result is edited as existing; a network error keeps the list. */
	@Test
	public void searchKeepsListOnBlankQueryAndNetworkError() throws Exception {
		SearchActivity search = Host.openSearch(main);
		ListView list = (ListView) search.findViewById(R.id.searchList);
		search(search, "bread");
		Host.waitFor(() -> list.getAdapter().getCount() > 0);
		// The query is spaces only. After idling, the list still has the one earlier result, so no
		// new search replaced it.
		search(search, "   ");
		Host.idle();
		assertEquals(1, list.getAdapter().getCount());

		// A subscribed result opens with its categories checked.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog d = dialog(search, FeedEditDialog.TAG);
		// Bread Box is already subscribed, so the dialog shows its current categories: Kitchen
		// checked, Science not. Cancel leaves the subscription untouched.
		assertTrue(((CheckBox) find(d.getWindow().getDecorView(), "Kitchen")).isChecked());
		assertFalse(((CheckBox) find(d.getWindow().getDecorView(), "Science")).isChecked());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Points the app at a port where the connection is expected to fail. The next test's setUp
		// assigns baseUrl again, so this change does not carry over.
		ApiConfig.baseUrl = "http://127.0.0.1:1";
		search(search, "sky");
		Host.waitFor(() -> search.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		// The earlier result stays listed after the failed search.
		assertNotNull(find(list, "The Bread Box"));
	}

	/** Drawer feed actions: default mobilizer, categories edit, unsubscribe (stand-in and DB). */
	@Test
	public void editMobilizerAndUnsubscribeFeed() throws Exception {
		drawerAction("Trail Talk Podcast", R.string.set_default_mobilizer_title);
		AlertDialog d = dialog(main, MobilizerDialog.TAG);
		d.findViewById(R.id.readabilityMobilizer).performClick();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> new FeedDao(main).getById(null, TRAILTALK).getReaderMode() == ReaderMode.Readability);

		drawerAction("Trail Talk Podcast", R.string.menu_edit_feed);
		d = dialog(main, FeedEditDialog.TAG);
		((CheckBox) find(d.getWindow().getDecorView(), "Science")).setChecked(true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "10".equals(count("Science")));
		assertEquals(Arrays.asList("Science"), standIn.subscriptions().get(TRAILTALK));

		// Expands Kitchen so that its feeds, Bread Box among them, appear as drawer rows that
		// row() can find.
		row("Kitchen").findViewById(R.id.rowImage).performClick();
		Host.idle();
		drawerAction("The Bread Box", R.string.unsubscribe);
		dialog(main, FeedUnsubscribeDialog.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> row("The Bread Box") == null);
		// Kitchen falls from 8 to 4 as Bread Box's unread entries leave with the feed. The feed,
		// its category links and its entries must all be gone from the local database.
		assertEquals("4", count("Kitchen"));
		assertFalse(standIn.subscriptions().containsKey(BREADBOX));
		assertNull(new FeedDao(main).getById(null, BREADBOX));
		assertNull(new FeedCategoryDao(main).getCategoriesForFeed(null, BREADBOX));
		// A Feed carrying only the id is enough for getEntriesByFeeds to select by feed.
		Feed breadbox = new Feed();
		breadbox.setId(BREADBOX);
		assertTrue(new EntryDao(main).getEntriesByFeeds(null, new ArrayList<>(Arrays.asList(breadbox)), null, null).isEmpty());
	}

	/** Mark all read on a category, a tag and All updates the drawer's counts and the service. */
	@Test
	public void markAllReadZeroesCounts() throws Exception {
		// All starts at 14 and is the selected row. Marking Kitchen's 8 entries read leaves 6.
		// Kitchen then has no unread entries and is no longer listed, and Science drops to 4
		// because some of its entries were also in Kitchen.
		assertEquals("14", count("All"));
		assertTrue(row("All").isActivated());
		markAllRead("Kitchen");
		Host.waitFor(() -> "6".equals(count("All")));
		assertEquals("4", count("Science"));
		assertNull(row("Kitchen"));
		// the marks reached the service, so a refresh keeps them
		assertFalse(standIn.isUnread(standIn.entryId("Reading Your Dough")));
		shadowOf(main).clickMenuItem(R.id.menuRefresh);
		Host.runServices();
		assertEquals("6", count("All"));

		// Reference had one unread entry left, so All goes from 6 to 5.
		markAllRead("Reference");
		Host.waitFor(() -> "5".equals(count("All")));
		assertNull(row("Reference"));

		markAllRead("All");
		// With nothing unread the All row hides its count, which count() reports as an empty
		// string.
		Host.waitFor(() -> "".equals(count("All")));
	}

	/** An empty tag name is refused; rename and delete reach the stand-in and the drawer. */
	@Test
	public void renameAndDeleteTag() throws Exception {
		String reference = "user/" + standIn.userId() + "/tag/Reference";
		drawerAction("Reference", R.string.menu_change_tag_name);
		AlertDialog d = dialog(main, ChangeTagDialog.TAG);
		EditText label = (EditText) d.findViewById(R.id.newLabel);
		label.setText("  ");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(main.getString(R.string.change_tag_label_cannot_be_empty_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals("Reference", standIn.tags().get(reference));

		// The same open dialog takes the valid name. The rename keeps the tag id and changes only
		// its label.
		label.setText("Docs");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> row("Docs") != null);
		assertEquals("Docs", standIn.tags().get(reference));

		drawerAction("Try This", R.string.menu_delete_tag);
		// DeleteTagDialog is looked up by its className constant, which serves as its fragment
		// tag.
		dialog(main, DeleteTagDialog.className).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> row("Try This") == null);
		assertFalse(standIn.tags().containsValue("Try This"));
	}

	/**
	 * Submits the query as if the user pressed search, which is what starts the request.
	 */
	static void search(FragmentActivity a, String q) {
		((SearchView) a.findViewById(R.id.searchSV)).setQuery(q, true);
	}

	/**
	 * Reads Robolectric's record of alarms set on the application's AlarmManager. Returns true if
	 * any alarm's PendingIntent holds an intent whose data string equals the feed id.
	 */
	static boolean scheduled(String feedId) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (feedId.equals(shadowOf(alarm.operation).getSavedIntent().getDataString())) return true;
		}
		return false;
	}

	/**
	 * Idles first so the dialog fragment's pending transaction commits, then returns that
	 * fragment's AlertDialog by tag. If no fragment has the tag, this throws a
	 * NullPointerException.
	 */
	static AlertDialog dialog(FragmentActivity a, String tag) {
		Host.idle();
		return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/**
	 * Picks the row's mark-all-read action and confirms it. Counts change only after the services
	 * run, so callers must wait for them.
	 */
	void markAllRead(String row) {
		drawerAction(row, R.string.menu_mark_all_read);
		dialog(main, MarkAllReadDialog.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Long-presses the drawer row and picks the action from its context menu. */
	void drawerAction(String row, int action) {
		// Robolectric shows the context menu as an AlertDialog whose list adapter holds the
		// MenuItems. The action is matched by its string title, and the test fails when no item
		// has that title.
		assertTrue(drawer.showContextMenuForChild(row(row)));
		Host.idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		String title = main.getString(action);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
				items.performItemClick(null, i, i);
				Host.idle();
				return;
			}
		}
		fail(title + " not in the menu of " + row);
	}

	/** The drawer row showing the label, or null. */
	View row(String label) {
		// Idles first so the drawer reflects recent data changes. The matched TextView is climbed
		// up to the drawer's direct child, so the row itself is returned and callers can reach its
		// other views.
		Host.idle();
		View v = find(drawer, label);
		while (v != null && v.getParent() != drawer) v = (View) v.getParent();
		return v;
	}

	/** The unread count a drawer row shows, "" when none. */
	String count(String label) {
		// A missing row and a hidden count both give an empty string, so a category with no unread
		// entries reads the same as one not listed.
		View r = row(label);
		TextView c = r == null ? null : (TextView) r.findViewById(R.id.rowCount);
		return c == null || c.getVisibility() != View.VISIBLE ? "" : c.getText().toString();
	}

	/** The view under root showing exactly the text, or null. */
	static View find(View root, String text) {
		// Searches depth-first in child order and returns the first view whose whole text equals
		// the string; partial matches do not count.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}
}
