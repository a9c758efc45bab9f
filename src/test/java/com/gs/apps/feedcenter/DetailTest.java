/*
 * Tests the article pager reached from the main screen's grid: its menu actions, the web panel and
 * its reader modes, font and immersive settings, the tag editor, paging beyond the loaded ids,
 * outgoing links, the ads with the buy-pro dialog, and the photo viewer. Each test first calls
 * signIn with a data file, which starts the service and signs in, and the @After method stops the
 * service. open clicks a grid row, checks that the started intent names DetailActivity and builds
 * that activity from it, and page finds the view of the pager's visible fragment. The app syncs
 * changes to the service in the background, so each test reads them from standIn inside
 * Host.waitFor polls.
 */
package com.gs.apps.feedcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.apps.feedcenter.activity.BaseActivity;
import com.gs.apps.feedcenter.activity.DetailActivity;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.activity.PhotoDetailActivity;
import com.gs.apps.feedcenter.articlelist.BuyProDialogFragment;
import com.gs.apps.feedcenter.articlelist.DetailFragment;
import com.gs.apps.feedcenter.articlelist.EditTagsDialogFragment;
import com.gs.apps.feedcenter.articlelist.FontSizeDialog;
import com.gs.apps.feedcenter.articlelist.MobilizerDialog;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.db.dao.EntryTagDao;
import com.gs.apps.feedcenter.entity.ReaderMode;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.item.TagItem;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The article pager opened from the main screen's list, the entry tags, the ads and the photo
 * viewer, against the Feedly stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class DetailTest {
	/**
	 * Data file shared by most tests; the titles below belong to its first two entries, the
	 * PLANETS entry at grid row 0 and the LOAF entry at row 1, and entry ids are looked up by
	 * title.
	 */
	private static final String SAMPLE = "stubs/data/sample-feedly.json";
	private static final String PLANETS = "Three Planets Line Up Before Dawn";
	private static final String LOAF = "A No-Knead Loaf for Busy Weeks";

	private FeedlyStandIn standIn;
	private MainActivity main;

	/**
	 * Must run first in each test, since grid, open and the asserts read main and standIn.
	 */
	private void signIn(String dataFile) throws Exception {
		standIn = Host.startStandIn(dataFile);
		main = Host.signIn();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/**
	 * The pull-to-refresh view wraps the grid, so clicks and adapter reads go to the inner
	 * GridView.
	 */
	private GridView grid() {
		return ((PullToRefreshGridView) main.findViewById(R.id.articleGrid)).getRefreshableView();
	}

	/** Clicks the row of the main screen's list and starts the screen it asks for. */
	private DetailActivity open(int row) {
		GridView grid = grid();
		// Passes the row's child view and the adapter's item id, as a real tap would.
		grid.performItemClick(grid.getChildAt(row), row, grid.getItemIdAtPosition(row));
		Intent intent = Host.nextStarted(main);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		// setup creates, starts and resumes the screen, and idling afterwards lets the pager
		// create its pages before they are read.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		Host.idle();
		return detail;
	}

	/** The page the pager shows. */
	private static View page(DetailActivity detail) {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			// The pager also keeps neighbouring pages as fragments, so only the one with the
			// user-visible hint is the page on screen.
			if (f instanceof DetailFragment && f.getUserVisibleHint()) return f.getView();
		}
		throw new AssertionError("no page shown");
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog(FragmentActivity activity, String tag) {
		// Idles first so that a dialog fragment shown by a menu click has been committed before it
		// is looked up by tag.
		Host.idle();
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private static String lastUrl(View page) {
		// The web panel of the page, where mobilizer views and tapped links are loaded.
		return shadowOf((WebView) page.findViewById(R.id.detailWV)).getLastLoadedUrl();
	}

	@Test
	public void openMarksReadPagesAndSavesFavourite() throws Exception {
		signIn(SAMPLE);
		String planets = standIn.entryId(PLANETS);
		String loaf = standIn.entryId(LOAF);
		DetailActivity detail = open(0);
		View page = page(detail);
		assertEquals(PLANETS, text(page, R.id.title));
		assertEquals("Skywatch Weekly", text(page, R.id.articleFeed));
		assertEquals("By Mara Quill", text(page, R.id.author));
		// Two-digit day, three-letter month, then a 12-hour time with AM or PM.
		assertTrue(text(page, R.id.date).matches("\\d\\d \\w{3}, \\d\\d:\\d\\d [AP]M"));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.contentWebView)).getLastLoadDataWithBaseURL().data
				.contains("Three planets sit in a neat row"));
		// Opening an entry marks it read on the service in the background, so the test polls for
		// it.
		Host.waitFor(() -> !standIn.isUnread(planets));

		((ViewPager) detail.findViewById(R.id.detailViewPager)).setCurrentItem(1);
		Host.idle();
		assertEquals(LOAF, text(page(detail), R.id.title));
		// Paging to the second entry updates the subtitle to its position out of the 14 entries in
		// the list.
		assertEquals("2/14", detail.getActionBar().getSubtitle());
		Host.waitFor(() -> !standIn.isUnread(loaf));

		// Mark as unread undoes the read-on-open on the service, and add to favourite then gives
		// the entry the user's global.saved tag.
		shadowOf(detail).clickMenuItem(R.id.menuMarkAsUnread);
		Host.waitFor(() -> standIn.isUnread(loaf));

		shadowOf(detail).clickMenuItem(R.id.menuAddToFavorite);
		Host.waitFor(() -> standIn.tagsOf(loaf).contains("user/" + standIn.userId() + "/tag/global.saved"));

		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		// Back finishes the pager and returns the id of the last entry shown, which the list uses
		// to refresh that row.
		assertEquals(loaf, shadowOf(detail).getResultIntent().getStringExtra("ENTRY_ID"));
		// back in the list, the row shows the states set in the pager
		shadowOf(main).receiveResult(new Intent(main, DetailActivity.class), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		Host.idle();
		// A fresh view for row 1, the LOAF entry, shows the favourite state set in the pager.
		View row = grid().getAdapter().getView(1, null, grid());
		assertTrue(((CheckBox) row.findViewById(R.id.rowFavorite)).isChecked());
		assertFalse(((CheckBox) row.findViewById(R.id.rowMarkAllAboveRead)).isChecked());
	}

	@Test
	public void pagerOfATagIsTitledWithTheTag() throws Exception {
		signIn(SAMPLE);
		// Opening the tag from the drawer lists that tag's entries, and the pager takes the tag's
		// label as its title.
		MainScreenTest.clickDrawer(main, "Try This");
		assertEquals("Try This", open(0).getActionBar().getTitle());
	}

	@Test
	public void mobilizerChoiceAndFeedDefault() throws Exception {
		signIn(SAMPLE);
		DetailActivity detail = open(0);
		View page = page(detail);
		String link = standIn.baseUrl() + "/site/skywatch/three-planets-line-up-before-dawn";

		shadowOf(detail).clickMenuItem(R.id.menuChangeMobilizer);
		AlertDialog dialog = dialog(detail, MobilizerDialog.TAG);
		((CompoundButton) dialog.findViewById(R.id.googleMobilizer)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("http://www.google.com/gwt/x?noimg=0&u=" + Uri.encode(link), lastUrl(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.webViewScrollView).getVisibility());

		detail.onBackPressed();
		// While the panel is open, back closes it and returns to the article instead of finishing
		// the screen.
		assertFalse(detail.isFinishing());
		assertEquals(View.GONE, page.findViewById(R.id.webViewScrollView).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.detailFeedContent).getVisibility());

		shadowOf(detail).clickMenuItem(R.id.menuChangeMobilizer);
		dialog = dialog(detail, MobilizerDialog.TAG);
		((CompoundButton) dialog.findViewById(R.id.instapaperMobilizer)).setChecked(true);
		((CompoundButton) dialog.findViewById(R.id.setDefault)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String feedId = "feed/http://127.0.0.1/site/skywatch/rss";
		Host.waitFor(() -> new FeedDao(main).getById(null, feedId).getReaderMode() == ReaderMode.Instapaper);
		// The first back closes the panel and the second leaves the article.
		detail.onBackPressed();
		detail.onBackPressed();

		// The feed's reader mode is the one a newly opened entry of that feed views its link with.
		detail = open(0);
		page = page(detail);
		page.findViewById(R.id.viewLink).performClick();
		Host.idle();
		assertEquals("http://mobilizer.instapaper.com/m?u=" + Uri.encode(link), lastUrl(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.webViewScrollView).getVisibility());

		// A link tapped in the article opens in the web panel too.
		detail.onBackPressed();
		WebView content = (WebView) page.findViewById(R.id.contentWebView);
		// Returning true means the app handles the tap itself and loads the link through the
		// feed's saved reader mode.
		assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "http://example.org/a?b=1&c=2"));
		assertEquals("http://mobilizer.instapaper.com/m?u=http%3A%2F%2Fexample.org%2Fa%3Fb%3D1%26c%3D2", lastUrl(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.webViewScrollView).getVisibility());

		// A mail link as the first one tapped in the web panel leaves the app.
		WebView panel = (WebView) page.findViewById(R.id.detailWV);
		assertTrue(shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, "mailto:ed@example.org"));
		assertEquals(Uri.parse("mailto:ed@example.org"), Host.nextStarted(detail).getData());
	}

	@Test
	public void fontSizeAppliedAtOnceAndImmersiveToggleSaved() throws Exception {
		signIn(SAMPLE);
		DetailActivity detail = open(0);
		View page = page(detail);
		TextView title = (TextView) page.findViewById(R.id.title);
		TextView date = (TextView) page.findViewById(R.id.date);
		float titleSize = title.getTextSize();
		float dateSize = date.getTextSize();
		shadowOf(detail).clickMenuItem(R.id.menuChangeFontSize);
		AlertDialog dialog = dialog(detail, FontSizeDialog.TAG);
		// Picks the third size (index 2); the title and date grow at once on the open page, and
		// the index is saved under PREF_DETAIL_FONT_SIZE1.
		dialog.getListView().performItemClick(null, 2, 2);
		Host.idle();
		assertTrue(title.getTextSize() > titleSize);
		assertTrue(date.getTextSize() > dateSize);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("PREF_DETAIL_FONT_SIZE1", -1));

		// The menu item only saves the immersive flag, so setImmersiveFlags is called directly to
		// check that the bars hide and return.
		shadowOf(detail).clickMenuItem(R.id.menuImmersive);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("PREF_DETAIL_IMMERSIVE_ENABLED", false));
		// reading on hides the bars, and they come back on the way up
		detail.setImmersiveFlags(true);
		assertTrue(BaseActivity.isFullscreen(detail));
		detail.setImmersiveFlags(false);
		assertFalse(BaseActivity.isFullscreen(detail));
	}

	@Test
	public void editTagsFromTheListsContextMenu() throws Exception {
		signIn(SAMPLE);
		String loaf = standIn.entryId(LOAF);
		String tagPrefix = "user/" + standIn.userId() + "/tag/";
		GridView grid = grid();
		// Opens the long-press menu of row 1, the LOAF entry, and clicks the item whose text is
		// the edit tags string.
		grid.showContextMenuForChild(grid.getChildAt(1));
		Host.idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (main.getString(R.string.menu_edit_tags).equals(String.valueOf(items.getItemAtPosition(i)))) {
				items.performItemClick(null, i, i);
			}
		}
		AlertDialog dialog = dialog(main, EditTagsDialogFragment.TAG);
		LinearLayout boxes = (LinearLayout) dialog.findViewById(R.id.editContainer);
		ArrayList<String> listed = new ArrayList<String>();
		// Each box is listed with a + when checked: both tags of the sample data are offered, and
		// only Try This is on for this entry.
		for (int i = 0; i < boxes.getChildCount(); i++) {
			CheckBox box = (CheckBox) boxes.getChildAt(i);
			listed.add(box.getText() + (box.isChecked() ? "+" : ""));
		}
		assertEquals(Arrays.asList("Reference", "Try This+"), listed);
		((EditText) dialog.findViewById(R.id.newTag)).setText(" my news ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> standIn.tagsOf(loaf).contains(tagPrefix + "my news"));
		assertTrue(standIn.tagsOf(loaf).contains(tagPrefix + "Try This"));
		assertEquals("my news", standIn.tags().get(tagPrefix + "my news"));
		ArrayList<String> saved = new ArrayList<String>();
		// The local entry-tag table must also hold both names, and the drawer must gain a TagItem
		// for the new tag.
		for (Object tag : new EntryTagDao(main).getTagsForEntry(null, loaf)) saved.add(((Tag) tag).getName());
		assertTrue(saved.toString(), saved.containsAll(Arrays.asList("my news", "Try This")));
		ListView drawer = (ListView) main.findViewById(R.id.drawerLV);
		boolean shown = false;
		for (int i = 0; i < drawer.getCount(); i++) {
			Object item = drawer.getItemAtPosition(i);
			shown |= item instanceof TagItem && "my news".equals(((Tag) ((TagItem) item).getEntity()).getName());
		}
		assertTrue(shown);
	}

	@Test
	public void pagerLoadsMoreIdsNearItsEndWithMarkReadOff() throws Exception {
		StringBuilder entries = new StringBuilder();
		// Builds 60 entries of one feed; the asserts below expect Entry i at grid row i - 1 and 50
		// of them in the first load.
		for (int i = 1; i <= 60; i++) {
			entries.append(i > 1 ? "," : "").append("{\"title\":\"Entry ").append(i).append("\",\"age\":").append(i)
					.append(",\"content\":\"<p>Text ").append(i).append("</p>\"}");
		}
		// Written to a temporary file that is deleted when the JVM exits.
		File data = File.createTempFile("many", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), ("{\"userId\":\"u-1\",\"subscriptions\":[{\"feed\":\"feed/many\",\"categories\":[\"C\"]}],"
				+ "\"feeds\":[{\"id\":\"feed/many\",\"title\":\"Many\",\"website\":\"{base}/site/many\",\"entries\":["
				+ entries + "]}]}").getBytes(StandardCharsets.UTF_8));
		signIn(data.getPath());
		// Turns off mark-as-read on open, so the entry opened below must stay unread on the
		// service.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_mark_as_read_on_open", false).commit();
		// The grid reports one more item than the 50 entries loaded in the first page.
		assertEquals(50, grid().getCount() - 1);

		// Row 45 lies near the end of the 50 loaded ids, so the pager fetches more until it holds
		// all 60, and the subtitle counts against the new total.
		DetailActivity detail = open(45);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.detailViewPager);
		Host.waitFor(() -> pager.getAdapter().getCount() == 60);
		assertEquals("Entry 46", text(page(detail), R.id.title));
		assertEquals("46/60", detail.getActionBar().getSubtitle());
		pager.setCurrentItem(59);
		Host.idle();
		assertEquals("Entry 60", text(page(detail), R.id.title));
		assertTrue(standIn.isUnread(standIn.entryId("Entry 46")));
	}

	@Test
	public void linksAndEnclosureLeaveTheApp() throws Exception {
		signIn(SAMPLE);
		// Row 3 is the podcast entry that has an enclosure.
		DetailActivity detail = open(3);
		View page = page(detail);
		String link = standIn.baseUrl() + "/site/trailtalk/episode-12-reading-contour-lines";
		String media = standIn.baseUrl() + "/media/trail-talk-12.mp3";

		shadowOf(detail).clickMenuItem(R.id.menuArticleShareProviderFull2);
		// The share intent is wrapped in a chooser, hence EXTRA_INTENT; its text is the summary, a
		// blank line, then the link.
		Intent share = Host.nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Episode 12: Reading Contour Lines", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("This week we learn"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + link));
		page.findViewById(R.id.openInBrowser).performClick();
		assertEquals(link, Host.nextStarted(detail).getDataString());

		// No player for the enclosure: the dialog offers the page instead.
		assertEquals(View.GONE, page.findViewById(R.id.viewLink).getVisibility());
		// With no activity for the audio link, the tap shows a dialog whose positive button opens
		// the article's page.
		page.findViewById(R.id.viewPodcast).performClick();
		Host.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(link, Host.nextStarted(detail).getDataString());

		// Registers a player for the media URL with its audio type, so the next tap starts that
		// intent directly with the same data and type.
		Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(media), "audio/mpeg");
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "player";
		player.activityInfo.name = "Player";
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(play, player);
		page.findViewById(R.id.viewPodcast).performClick();
		Intent started = Host.nextStarted(detail);
		assertEquals(media, started.getDataString());
		assertEquals("audio/mpeg", started.getType());
	}

	@Test
	public void bannerUnlessProAndTheBuyProButtons() throws Exception {
		signIn(SAMPLE);
		DetailActivity detail = open(0);
		// The ad fields are private and are read by reflection; a non-null field means that ad was
		// created.
		Field adView = DetailActivity.class.getDeclaredField("adView");
		adView.setAccessible(true);
		assertNotNull(adView.get(detail));

		// Closing the ad shows the buy-pro dialog: the neutral button dismisses it and keeps the
		// close-ad setting on, and the negative button turns that setting off.
		detail.findViewById(R.id.closeAd).performClick();
		dialog(detail, BuyProDialogFragment.TAG).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertNull(detail.getSupportFragmentManager().findFragmentByTag(BuyProDialogFragment.TAG));
		assertTrue(AppPreferences.isShowDetailCloseAd());

		detail.findViewById(R.id.closeAd).performClick();
		dialog(detail, BuyProDialogFragment.TAG).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(AppPreferences.isShowDetailCloseAd());

		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gs.apps.feedcenter.pro"));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "store";
		app.activityInfo.name = "Store";
		// Once the store link resolves, the positive button starts it.
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(store, app);
		detail.findViewById(R.id.closeAd).performClick();
		dialog(detail, BuyProDialogFragment.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(store.getData(), Host.nextStarted(detail).getData());

		detail.onBackPressed();

		// Tablets get the interstitial instead of the banner.
		Field interstitial = DetailActivity.class.getDeclaredField("interstitialAd");
		interstitial.setAccessible(true);
		// New qualifiers apply to activities built after this call, so the next open runs in a
		// tablet configuration and gets the interstitial instead of the banner.
		RuntimeEnvironment.setQualifiers("sw600dp-w800dp-h1280dp");
		detail = open(0);
		assertNull(adView.get(detail));
		assertNotNull(interstitial.get(detail));
		detail.onBackPressed();

		// The pro app signed with the same key: no ads at all.
		Signature key = new Signature("0102030405");
		// Gives this app and an installed pro package the same signature, after which no ad is
		// created on the tablet or the phone configuration.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] { key };
		PackageInfo pro = new PackageInfo();
		pro.packageName = "com.gs.apps.feedcenter.pro";
		pro.signatures = new Signature[] { key };
		shadowOf(main.getPackageManager()).installPackage(pro);
		assertNull(interstitial.get(open(0)));
		// The phone qualifiers are restored so the last open checks that the banner is gone too.
		RuntimeEnvironment.setQualifiers("w411dp-h731dp");
		assertNull(adView.get(open(0)));
	}

	@Test
	public void tapOnAnArticleImageOpensThePhotoViewerAtIt() throws Exception {
		signIn(SAMPLE);
		DetailActivity detail = open(0);
		WebView content = (WebView) page(detail).findViewById(R.id.contentWebView);
		// The shadow hit test result reports an image at this URL, so the tap below lands on that
		// image.
		WebView.HitTestResult hit = new WebView.HitTestResult();
		hit.setType(WebView.HitTestResult.IMAGE_TYPE);
		hit.setExtra(standIn.baseUrl() + "/img/2.png");
		shadowOf(content).setHitTestResult(hit);
		long time = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point form a tap.
		content.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 20, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		PhotoDetailActivity photos = Robolectric.buildActivity(PhotoDetailActivity.class, Host.nextStarted(detail)).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
		// The viewer gets the article's two images and starts at the tapped one, index 1.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Picasso hands finished images over in batches after a delay of the emulated clock.
		Host.waitFor(() -> {
			// Each poll advances the main looper by 250 ms of emulated time, and the wait ends
			// once both pages hold a drawable.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i).findViewById(R.id.photoDetailPhotoView)).getDrawable() == null) return false;
			}
			return pager.getChildCount() == 2;
		});
	}
}
