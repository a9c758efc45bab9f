/*
 * Streams JSON through android.util.JsonReader into a list of Entry objects. parseStream wraps the
 * bytes in a UTF-8 reader and calls parseEntries, which reads either a bare array (raw) or the
 * "items" array inside an enclosing object. Both paths hand the array to parseEntryList, which
 * maps each entry object field by field, keeps only the first element of the link arrays,
 * unescapes titles and derives a plain-text summary. Each of the three methods catches any
 * exception, logs it and returns the list it holds, so callers get a possibly partial or empty
 * list, never null and never a thrown exception.
 */
package com.gs.apps.feedcenter.io.parse;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.Tag;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Warning: This parser is hand tooled for parsing Entry. Don't use this for
 * writing other parsers.
 */
public class EntryJsonParser {
    /**
     * Log tag used by every catch block in this class.
     */
    private static final String className = EntryJsonParser.class.getName();

    /**
     * Returns a list of entries.
     */
    private ArrayList parseEntryList(JsonReader jsonReader) {
        // Entries are appended only as each object closes, so when an exception stops parsing, the
        // list still holds every entry completed before it.
        ArrayList list = new ArrayList();

        try {
            // The reader must sit just before the array; any other token throws here, is caught
            // below, and yields an empty list.
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                jsonReader.beginObject();
                Entry entry = new Entry();
                while (jsonReader.hasNext()) {
                    // Names are matched exactly and in whatever order they arrive; a later step
                    // can depend on what was already read, as summary does.
                    String name = jsonReader.nextName();
                    if (name.equals("id")) {
                        entry.setId(jsonReader.nextString());
                    } else if (name.equals("title")) {
                        String title = jsonReader.nextString();
                        // Titles are HTML-unescaped, so a title sent as "Q&amp;A" is stored as
                        // "Q&A".
                        title = StringEscapeUtils.unescapeHtml4(title);
                        entry.setTitle(title);
                    } else if (name.equals("author")) {
                        entry.setAuthor(jsonReader.nextString());
                    } else if (name.equals("published")) {
                        // nextLong also accepts a numeric string; any other value throws, which
                        // ends parsing of this entry and of all entries after it.
                        entry.setPublished(jsonReader.nextLong());
                    } else if (name.equals("crawled")) {
                        entry.setCrawled(jsonReader.nextLong());
                    } else if (name.equals("unread")) {
                        entry.setUnread(jsonReader.nextBoolean());
                    } else if (name.equals("origin")) {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            // Only title and streamId are read from origin; streamId becomes the
                            // id of a new Feed whose other fields stay unset.
                            String originName = jsonReader.nextName();
                            if (originName.equals("title")) {
                                entry.setOriginTitle(jsonReader.nextString());
                            } else if (originName.equals("streamId")) {
                                Feed feed = new Feed();
                                feed.setId(jsonReader.nextString());
                                entry.setFeed(feed);
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                    } else if (name.equals("content")) {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            String name2 = jsonReader.nextName();
                            // The inner "content" string is the entry's HTML body and takes
                            // precedence over summary, whichever order the two arrive in.
                            if (name2.equals("content")) {
                                entry.setContentHtml(jsonReader.nextString());
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                    } else if (name.equals("summary") && TextUtils.isEmpty(entry.getContentHtml())) {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            String name2 = jsonReader.nextName();
                            if (name2.equals("content")) {
                                entry.setContentHtml(jsonReader.nextString());
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                    } else if (name.equals("visual")) {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            String name2 = jsonReader.nextName();
                            if (name2.equals("url")) {
                                String url = jsonReader.nextString();
                                // An empty url, or "none" in any letter case, is stored as null,
                                // so callers need only a null check for a missing image.
                                if (TextUtils.isEmpty(url)
                                        || url.equalsIgnoreCase("none")) {
                                    url = null;
                                }
                                entry.setVisualUrl(url);
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                    } else if (name.equals("alternate")) {
                        jsonReader.beginArray();
                        // Starting at -1 makes the first element index 0. For a three-link array,
                        // element 0 is read and elements 1 and 2 are skipped whole.
                        int index = -1;
                        while (jsonReader.hasNext()) {
                            index = index + 1;
                            // ignore after first index
                            if (index > 0) {
                                jsonReader.skipValue();
                                continue;
                            }
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String name2 = jsonReader.nextName();
                                if (name2.equals("href")) {
                                    String url = jsonReader.nextString();
                                    // An empty href is stored as null, as in canonical and
                                    // enclosure below.
                                    if (TextUtils.isEmpty(url)) {
                                        url = null;
                                    }
                                    entry.setAlternateUrl(url);
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        }
                        jsonReader.endArray();
                    } else if (name.equals("canonical")) {
                        // Same first-element-only walk as alternate, storing the href as the
                        // canonical URL.
                        jsonReader.beginArray();
                        int index = -1;
                        while (jsonReader.hasNext()) {
                            index = index + 1;
                            // ignore after first index
                            if (index > 0) {
                                jsonReader.skipValue();
                                continue;
                            }
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String name2 = jsonReader.nextName();
                                if (name2.equals("href")) {
                                    String url = jsonReader.nextString();
                                    if (TextUtils.isEmpty(url)) {
                                        url = null;
                                    }
                                    entry.setCanonicalUrl(url);
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        }
                        jsonReader.endArray();
                    } else if (name.equals("enclosure")) {
                        // Only the first enclosure is read. Besides href it takes type and length,
                        // and a non-numeric length throws from nextLong just as published does.
                        jsonReader.beginArray();
                        int index = -1;
                        while (jsonReader.hasNext()) {
                            index = index + 1;
                            // ignore after first index
                            if (index > 0) {
                                jsonReader.skipValue();
                                continue;
                            }
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String name2 = jsonReader.nextName();
                                if (name2.equals("href")) {
                                    String url = jsonReader.nextString();
                                    if (TextUtils.isEmpty(url)) {
                                        url = null;
                                    }
                                    entry.setEnclosureUrl(url);
                                } else if (name2.equals("type")) {
                                    entry.setEnclosureType(jsonReader.nextString());
                                } else if (name2.equals("length")) {
                                    entry.setEnclosureLength(jsonReader.nextLong());
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        }
                        jsonReader.endArray();
                    } else if (name.equals("tags")) {
                        // Tags are gathered per entry; an empty array never calls setTags, so the
                        // entry keeps whatever tags Entry starts with.
                        ArrayList list2 = new ArrayList();
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            jsonReader.beginObject();
                            // A tag without an id keeps getId() null, which skips the saved check
                            // below but still adds the tag.
                            Tag tag = new Tag();
                            while (jsonReader.hasNext()) {
                                String name2 = jsonReader.nextName();
                                if (name2.equals("id")) {
                                    tag.setId(jsonReader.nextString());
                                } else if (name2.equals("label")) {
                                    tag.setName(jsonReader.nextString());
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                            // The id is lower-cased in Locale.US so the suffix test doesn't depend
                            // on the device locale. A saved tag marks the entry a favourite and takes
                            // its label from R.string.home_favorite. It is still kept in the tag
                            // list.
                            if (tag.getId() != null && tag.getId().toLowerCase(Locale.US).endsWith("tag/global.saved")) {
                                entry.setFavorite(true);
                                // Reading the label needs KCApplication.appContext to be set
                                // before any saved tag is parsed.
                                Resources resources = KCApplication.appContext.getResources();
                                String labelName = resources.getString(R.string.home_favorite);
                                tag.setName(labelName);
                            }
                            list2.add(tag);
                        }
                        jsonReader.endArray();
                        if (!list2.isEmpty()) {
                            entry.setTags(list2);
                        }
                    } else {
                        // Unknown names are skipped value and all, nested objects and arrays
                        // included, keeping the reader aligned on the next name.
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                // Runs after the whole object is read. The summary text is the plain text of
                // getContentHtml() parsed as HTML by Jsoup, passed through unescapeHtml4. With null
                // HTML no summary text is set.
                if (entry.getContentHtml() != null) {
                    // Jsoup already decodes entities once while producing text(), so unescapeHtml4
                    // removes a second layer: HTML "&amp;amp;" becomes the text "&amp;" and then
                    // "&".
                    Document document = Jsoup.parse(entry.getContentHtml());
                    String summaryText = document.text();
                    summaryText = StringEscapeUtils.unescapeHtml4(summaryText);
                    entry.setSummaryText(summaryText);
                }
                // Only entries that reached the end of their object are marked synced and added.
                entry.setSynced(true);
                list.add(entry);
            }
            // A truncated stream throws before this point, and the catch keeps every entry already
            // added.
            jsonReader.endArray();
        } catch (Exception e) {
            Log.e(className, "exception while parsing entry json list ", e);
        }
        return list;
    }

    /**
     * With raw true, the reader must be at a bare entry array; otherwise it must be at an object
     * whose "items" member holds that array. Without an "items" member, the empty list created
     * here is returned.
     */
    public ArrayList parseEntries(JsonReader jsonReader, boolean raw) {
        ArrayList list = new ArrayList();
        try {
            if (raw) {
                list = parseEntryList(jsonReader);
            } else {
                jsonReader.beginObject();

                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();

                    if (name.equals("items")) {
                        // Whatever is assigned here is returned even if a later step in this
                        // method throws, because the catch only logs.
                        list = parseEntryList(jsonReader);
                        break;
                    } else {
                        // Members before "items" are skipped whole, nested objects and arrays
                        // included.
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            }
        } catch (Exception e) {
            Log.e(className, "exception while parsing entry json list ", e);
        }
        return list;
    }

    /**
     * Entry point for a byte stream: decodes it as UTF-8, parses it through parseEntries, and
     * closes the JsonReader whenever it was created, which also closes the wrapped reader and
     * stream.
     */
    public ArrayList parseStream(InputStream is, boolean raw) {
        JsonReader jsonReader = null;
        ArrayList list = new ArrayList();
        try {
            // A null stream fails in the InputStreamReader constructor; the catch then returns the
            // empty list and nothing is closed.
            jsonReader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            list = parseEntries(jsonReader, raw);
        } catch (Exception e) {
            Log.e(className, "exception while parsing entry json list ", e);
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    Log.e(className, "exception while closing jsonreader", e);
                }
            }
        }
        return list;
    }
}
