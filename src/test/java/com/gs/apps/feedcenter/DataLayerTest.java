/*
 * Feeds fixed JSON for subscriptions, tags and a stream of entries through the app's parsers,
 * stores the results with the DAOs and reads them back through the query methods the screens call.
 * setUp resets the database and takes the application context, so each test starts empty.
 * storeSubscriptions runs before entries are stored because the feed and category queries join on
 * the ids it saves. The second test gives each parser broken or partial input and checks which
 * items survive and whether the result is empty or null. ids reduces any list of entities to their
 * ids so lists can be compared in one assert.
 */
package com.gs.apps.feedcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gs.apps.feedcenter.db.dao.CategoryDao;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.db.dao.TagDao;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.io.parse.EntryJsonParser;
import com.gs.apps.feedcenter.io.parse.FeedListParser;
import com.gs.apps.feedcenter.io.parse.FeedSearchParser;
import com.gs.apps.feedcenter.io.parse.TagParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Service JSON through the app's parsers into SQLite and back through the queries the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	/**
	 * These ids are shared by the JSON fixtures and the query asserts, so a change in one must be
	 * made in the other.
	 */
	private static final String FEED_A = "feed/http://a.example/rss";
	private static final String FEED_B = "feed/http://b.example/rss";
	private static final String CAT_TECH = "user/u1/category/tech";
	private static final String CAT_NEWS = "user/u1/category/news";
	private static final String TAG_LATER = "user/u1/tag/later";
	/**
	 * Newest published first puts e1 (3000), e2 (2000) and e3 (1000) in that order in every list
	 * query below.
	 */
	private static final String SORT = "PUBLISHED DESC";

	/**
	 * Feed A is in tech and news and feed B only in news, so a news query covers all three entries
	 * and a tech query only A's e1 and e3.
	 */
	private static final String SUBSCRIPTIONS = "[{\"id\":\"" + FEED_A + "\",\"title\":\"Site A\","
			+ "\"website\":\"http://a.example\",\"updated\":1,\"categories\":[{\"id\":\"" + CAT_TECH
			+ "\",\"label\":\"Tech\"},{\"id\":\"" + CAT_NEWS + "\",\"label\":\"News\"}]},"
			+ "{\"id\":\"" + FEED_B + "\",\"title\":\"B Site\",\"website\":\"http://b.example\","
			+ "\"categories\":[{\"id\":\"" + CAT_NEWS + "\",\"label\":\"News\"}]}]";

	/**
	 * The first tag has only a global.saved id and no label, and the parser drops it, which leaves
	 * just the later tag.
	 */
	private static final String TAGS = "[{\"id\":\"user/u1/tag/global.saved\"},"
			+ "{\"id\":\"" + TAG_LATER + "\",\"label\":\"later\"}]";

	/**
	 * Three entries. e1 is unread, saved and tagged later, with an escaped title and content,
	 * links, a visual and an enclosure. e2 is read, has only a summary and a visual url of none.
	 * e3 is unread, tagged later and has no content.
	 */
	private static final String STREAM = "{\"id\":\"user/u1/category/global.all\",\"continuation\":\"c1\",\"items\":["
			+ "{\"id\":\"e1\",\"title\":\"Fish &amp; Chips\",\"author\":\"Ann\",\"published\":3000,\"crawled\":3500,"
			+ "\"unread\":true,\"keywords\":[\"k\"],\"origin\":{\"streamId\":\"" + FEED_A + "\",\"title\":\"Site A\","
			+ "\"htmlUrl\":\"http://a.example\"},\"content\":{\"direction\":\"ltr\",\"content\":\"<p>Hot <b>food</b> &amp; more</p>\"},"
			+ "\"summary\":{\"content\":\"<p>short</p>\"},\"visual\":{\"url\":\"http://img.example/1.png\",\"width\":5},"
			+ "\"canonical\":[{\"href\":\"http://a.example/1\",\"type\":\"text/html\"}],"
			+ "\"alternate\":[{\"href\":\"http://a.example/1?alt\",\"type\":\"text/html\"},{\"href\":\"http://x\"}],"
			+ "\"enclosure\":[{\"href\":\"http://a.example/1.mp3\",\"type\":\"audio/mpeg\",\"length\":1234}],"
			+ "\"tags\":[{\"id\":\"user/u1/tag/global.saved\"},{\"id\":\"" + TAG_LATER + "\",\"label\":\"later\"}]},"
			+ "{\"id\":\"e2\",\"title\":\"Second\",\"published\":2000,\"crawled\":2500,\"unread\":false,"
			+ "\"origin\":{\"streamId\":\"" + FEED_B + "\",\"title\":\"B Site\"},"
			+ "\"summary\":{\"content\":\"Only a summary\"},\"visual\":{\"url\":\"none\"}},"
			+ "{\"id\":\"e3\",\"title\":\"Third\",\"published\":1000,\"crawled\":1500,\"unread\":true,"
			+ "\"origin\":{\"streamId\":\"" + FEED_A + "\",\"title\":\"Site A\"},"
			+ "\"tags\":[{\"id\":\"" + TAG_LATER + "\",\"label\":\"later\"}]}]}";

	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.resetDatabase();
		context = KCApplication.appContext;
	}

	private void storeSubscriptions() {
		ArrayList<Feed> feeds = new FeedListParser(context).parseFeeds(SUBSCRIPTIONS);
		// Collects each distinct category across all feeds, relying on Category equality, so news,
		// shared by both feeds, is stored once.
		ArrayList<Category> cats = new ArrayList<Category>();
		for (Feed feed : feeds) {
			for (Object c : feed.getCategories()) {
				if (!cats.contains(c)) cats.add((Category) c);
			}
		}
		// Categories are stored before feeds, and each updateAll must report success.
		assertTrue(new CategoryDao(context).updateAll(null, cats));
		assertTrue(new FeedDao(context).updateAll(null, feeds));
	}

	@Test
	public void streamEntriesAreStoredAndFoundByTheScreensQueries() {
		storeSubscriptions();
		ArrayList<Tag> tags = new TagParser().parseTags(TAGS);
		// The saved tag is dropped by the parser, so only later is parsed, stored and read back
		// with its label as name.
		assertEquals(Arrays.asList(TAG_LATER), ids(tags));
		assertTrue(new TagDao(context).updateAll(null, tags));
		assertEquals("later", ((Tag) new TagDao(context).getAll(null).get(0)).getName());

		ArrayList<Entry> parsed = new EntryJsonParser().parseStream(
				new ByteArrayInputStream(STREAM.getBytes(StandardCharsets.UTF_8)), false);
		assertEquals(3, parsed.size());
		EntryDao dao = new EntryDao(context);
		assertTrue(dao.updateAll(null, parsed));

		Entry e1 = dao.getEntry(null, "e1");
		// The title entities are decoded while the content HTML is kept as it is, and summary and
		// preview become plain text with the markup stripped and &amp; decoded.
		assertEquals("Fish & Chips", e1.getTitle());
		assertEquals("Ann", e1.getAuthor());
		assertEquals("Site A", e1.getOriginTitle());
		assertEquals("<p>Hot <b>food</b> &amp; more</p>", e1.getContentHtml());
		assertEquals("Hot food & more", e1.getSummaryText());
		assertEquals("Hot food & more", e1.getPreview());
		assertEquals("http://img.example/1.png", e1.getVisualUrl());
		assertEquals("http://a.example/1", e1.getCanonicalUrl());
		assertEquals("http://a.example/1?alt", e1.getAlternateUrl());
		assertEquals("http://a.example/1.mp3", e1.getEnclosureUrl());
		assertEquals("audio/mpeg", e1.getEnclosureType());
		assertEquals(1234, e1.getEnclosureLength());
		assertEquals(3000, e1.getPublished());
		assertEquals(3500, e1.getCrawled());
		assertTrue(e1.isUnread());
		// The global.saved tag turns into the favourite flag rather than a stored tag, so getTags
		// below lists only later.
		assertTrue(e1.isFavorite());
		assertTrue(e1.isSynced());
		assertEquals("Site A", e1.getFeed().getTitle());
		assertEquals(Arrays.asList(TAG_LATER), ids(e1.getTags()));

		Entry e2 = dao.getEntry(null, "e2");
		// With no content, e2 uses its summary for both the HTML and the text, and its visual url
		// of none is read back as null.
		assertEquals("Only a summary", e2.getContentHtml());
		assertEquals("Only a summary", e2.getSummaryText());
		assertNull(e2.getVisualUrl());
		assertFalse(e2.isUnread());
		assertFalse(e2.isFavorite());

		// With true only unread entries are listed (e1, e3); with false all three are; the search
		// text food matches only e1's content.
		assertEquals(Arrays.asList("e1", "e3"), dao.getIdsByUnread(null, true, SORT, null, false));
		assertEquals(Arrays.asList("e1", "e2", "e3"), dao.getIdsByUnread(null, false, SORT, null, false));
		assertEquals(Arrays.asList("e1"), dao.getIdsByUnread(null, false, SORT, "food", false));
		// Feed A gives e1 and e3; news spans both feeds and gives all three; tech with the unread
		// flag gives e1 and e3, as does the later tag; favourite-or-unread with false gives only
		// e1, the one saved entry.
		assertEquals(Arrays.asList("e1", "e3"), dao.getEntryIdsByFeed(null, FEED_A, false, SORT, null, false));
		assertEquals(Arrays.asList("e1", "e2", "e3"), dao.getCategoryEntryIds(null, CAT_NEWS, false, SORT, null, false));
		assertEquals(Arrays.asList("e1", "e3"), dao.getCategoryEntryIds(null, CAT_TECH, true, SORT, null, false));
		assertEquals(Arrays.asList("e1", "e3"), dao.getTagEntryIds(null, TAG_LATER, true, SORT, null, false));
		assertEquals(Arrays.asList("e1"), dao.getFavoriteOrUnreadIds(null, false, SORT, null, false));
		// getEntriesByIds applies the sort it is given, so the requested e2, e3 come back as e3
		// (1000) then e2 (2000) in ascending order.
		assertEquals(Arrays.asList("e3", "e2"), ids(dao.getEntriesByIds(null,
				new ArrayList<String>(Arrays.asList("e2", "e3")), null, null, "PUBLISHED ASC")));

		// Feed A has two unread entries while B's only entry is read, so the count over all feeds
		// is 2, and both unread entries carry the later tag.
		assertEquals(2, dao.countUnreadByFeed(null, FEED_A));
		assertEquals(0, dao.countUnreadByFeed(null, FEED_B));
		assertEquals(2, dao.countUnreadByFeeds(null, null));
		assertEquals(2, dao.countUnreadByTag(null, TAG_LATER));
	}

	@Test
	public void parsersKeepWhatTheyReadBeforeBadInput() {
		// The second item has a string where a number is expected; parsing stops there, but the
		// item read before it is kept.
		ArrayList<Entry> entries = new EntryJsonParser().parseStream(new ByteArrayInputStream(
				"{\"items\":[{\"id\":\"a\",\"title\":\"ok\"},{\"id\":\"b\",\"published\":\"soon\"}]}"
						.getBytes(StandardCharsets.UTF_8)), false);
		assertEquals(Arrays.asList("a"), ids(entries));
		// Input that is not JSON gives an empty list, not null or an exception.
		assertTrue(new EntryJsonParser().parseStream(
				new ByteArrayInputStream("not json".getBytes(StandardCharsets.UTF_8)), true).isEmpty());

		// The item without an id is dropped while the one before it is kept.
		ArrayList<Feed> feeds = new FeedListParser(context).parseFeeds(
				"[{\"id\":\"f1\",\"title\":\"One\",\"categories\":[]},{\"title\":\"no id\"}]");
		assertEquals(Arrays.asList("f1"), ids(feeds));
		// A feed in no category comes without the field; the feeds after it are still read.
		feeds = new FeedListParser(context).parseFeeds(
				"[{\"id\":\"f1\",\"title\":\"One\"},{\"id\":\"f2\",\"title\":\"Two\"}]");
		assertEquals(Arrays.asList("f1", "f2"), ids(feeds));
		// Unparseable input gives an empty feed list.
		assertTrue(new FeedListParser(context).parseFeeds("oops").isEmpty());

		// Unlike the other parsers, the tag parser returns null when it gets an object instead of
		// an array or when the only item has no id.
		assertNull(new TagParser().parseTags("{}"));
		assertNull(new TagParser().parseTags("[{\"label\":\"no id\"}]"));

		// f3 has no subscribers, website or description and is dropped, so only f2 remains, with
		// those three fields copied.
		ArrayList<Feed> found = new FeedSearchParser().parseSearchResults("{\"results\":[{\"feedId\":\"f2\","
				+ "\"title\":\"Two\",\"website\":\"http://two.example\",\"subscribers\":42,"
				+ "\"description\":\"About two\"},{\"feedId\":\"f3\",\"title\":\"no subscribers\"}]}");
		assertEquals(1, found.size());
		assertEquals("http://two.example", found.get(0).getWebsite());
		assertEquals(42, found.get(0).getSubscribers());
		assertEquals("About two", found.get(0).getDescription());
		// An array where an object with results is expected gives an empty list.
		assertTrue(new FeedSearchParser().parseSearchResults("[]").isEmpty());
	}

	/**
	 * Each element is cast to AbstractEntity, so a list of anything else throws
	 * ClassCastException.
	 */
	private static List<String> ids(List<?> entities) {
		ArrayList<String> ids = new ArrayList<String>();
		for (Object e : entities) {
			ids.add(((com.gs.apps.feedcenter.entity.AbstractEntity) e).getId());
		}
		return ids;
	}
}
