package com.gs.apps.feedcenter.feedly.api;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.JsonReader;
import android.util.Log;

import com.basekit.android.lib.util.HttpMethod;
import com.basekit.android.lib.util.ConnectivityChecker;
import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.io.parse.EntryJsonParser;
import com.gs.apps.feedcenter.net.request.TokenAuthRequest;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the feedly cloud v3 API and mirrors the results into the local database. Network methods
 * log failures and return a default value instead of throwing.
 */
public class FeedlySync {
    public static final String TAG = FeedlySync.class.getName();
    private Context context;

    public FeedlySync(Context context) {
        this.context = context;
    }

    /**
     * mark entries as read or unread on feedly
     *
     * @param entries the entries to mark
     * @param unread true to keep them unread, false to mark them as read
     * @return true on success
     */
    private boolean pushReadState(ArrayList<Entry> entries, boolean unread) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", unread ? "keepUnread" : "markAsRead");
            json.put("type", "entries");
            JSONArray ids = new JSONArray();
            for (Entry entry : entries) {
                ids.put(entry.getId());
            }
            json.put("entryIds", ids);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        try {
            TokenAuthRequest request = new TokenAuthRequest(context, ApiConfig.baseUrl + "/v3/markers");
            request.setBody(json.toString());
            request.setMethod(HttpMethod.POST);
            // Only status 200 counts as success; any other status or an exception returns false
            // without touching the database.
            if (request.execute() == HttpURLConnection.HTTP_OK) {
                for (Entry entry : entries) {
                    entry.setSynced(true);
                }
                new EntryDao(context).updateAll(null, entries);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * mark entries as favorite / global.saved
     *
     * @param entries the entries to tag
     * @return true on success
     */
    private boolean pushSaved(ArrayList<Entry> entries) {
        JSONObject json = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (Entry entry : entries) {
                ids.put(entry.getId());
            }
            json.put("entryIds", ids);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        try {
            // Falls back to an empty user id when PREF_USER_ID is not stored.
            String streamId = String.format("user/%s/tag/global.saved", URLEncoder.encode(PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_USER_ID", ""), "UTF-8"));
            // The whole stream id is encoded as a single path segment, so its slashes become %2F.
            String url = String.format(ApiConfig.baseUrl + "/v3/tags/%s", URLEncoder.encode(streamId, "UTF-8"));
            TokenAuthRequest request = new TokenAuthRequest(context, url);
            request.setBody(json.toString());
            request.setMethod(HttpMethod.PUT);
            if (request.execute() == HttpURLConnection.HTTP_OK) {
                for (Entry entry : entries) {
                    entry.setSynced(true);
                }
                new EntryDao(context).updateAll(null, entries);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * remove entries from favorites / global.saved
     *
     * @param entries the entries to untag
     * @return true on success
     */
    private boolean removeSaved(ArrayList<Entry> entries) {
        try {
            // Builds a comma-separated id list, e.g. entries a, b, c give "a,b,c" after the
            // trailing comma is cut.
            StringBuilder ids = new StringBuilder();
            for (Entry entry : entries) {
                ids.append(entry.getId()).append(",");
            }
            // With no entries the builder is empty, and this check keeps the trim from working at
            // index -1.
            if (ids.toString().endsWith(",")) {
                ids.replace(ids.length() - 1, ids.length(), "");
            }
            String streamId = String.format("user/%s/tag/global.saved", PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_USER_ID", ""));
            // The id list is encoded too, so its commas travel as %2C inside one path segment.
            String url = String.format(ApiConfig.baseUrl + "/v3/tags/%s/%s", URLEncoder.encode(streamId, "UTF-8"), URLEncoder.encode(ids.toString(), "UTF-8"));
            TokenAuthRequest request = new TokenAuthRequest(context, url);
            request.setMethod(HttpMethod.DELETE);
            if (request.execute() == HttpURLConnection.HTTP_OK) {
                for (Entry entry : entries) {
                    entry.setSynced(true);
                }
                new EntryDao(context).updateAll(null, entries);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * fetch paged entries from stream and store them in db.
     *
     * @param feed the feed to fetch
     * @param continuation the continuation of the previous page, may be null
     * @return the continuation of the next page
     */
    public String fetchStream(Feed feed, String continuation) {
        // Stays null unless the response names a continuation, so null means there is no next
        // page.
        String result = null;
        ArrayList<Entry> entries = null;
        try {
            // Replaces null with an empty string, since String.format would otherwise put the text
            // "null" into the query.
            if (continuation == null) {
                continuation = "";
            }

            // Requests up to 200 unread entries per page, oldest first.
            String url = String.format(ApiConfig.baseUrl + "/v3/streams/contents?streamId=%s&unreadOnly=%s&count=%s&ranked=%s&continuation=%s",
                    URLEncoder.encode(feed.getId(), "UTF-8"), true, 200, "oldest", continuation);

            TokenAuthRequest request = new TokenAuthRequest(context, url);
            // Stream mode is needed because the body is read through getInputStream below.
            request.setStreamResponse(true);
            request.setMethod(HttpMethod.GET);

            if (request.execute() == HttpURLConnection.HTTP_OK) {
                JsonReader jsonreader = new JsonReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
                jsonreader.beginObject();
                // Only continuation and items are used; every other field must be skipped to keep
                // the reader in step with the JSON.
                while (jsonreader.hasNext()) {
                    String name = jsonreader.nextName();
                    if (name.equals("continuation")) {
                        result = jsonreader.nextString();
                    } else if (name.equals("items")) {
                        entries = new EntryJsonParser().parseEntries(jsonreader, true);
                    } else {
                        jsonreader.skipValue();
                    }
                }
                jsonreader.endObject();
                if (entries != null && !entries.isEmpty()) {
                    // Store entries in db
                    new EntryDao(context).updateAll(null, entries);
                    // Takes the latest crawl time on this page, e.g. times 3, 7 and 5 give 7.
                    long latestCrawled = 0;
                    for (Entry entry : entries) {
                        if (latestCrawled < entry.getCrawled()) {
                            latestCrawled = entry.getCrawled();
                        }
                    }
                    FeedDao fdao = new FeedDao(context);
                    Feed checkfeed = fdao.getById(null, feed.getId());
                    // The stored time only grows; a lower value from this page never overwrites
                    // it.
                    if (latestCrawled > checkfeed.getLatestCrawled()) {
                        checkfeed.setLatestCrawled(latestCrawled);
                        fdao.update(null, checkfeed);
                    }
                }
                // A close failure is only logged; the continuation is still returned.
                try {
                    jsonreader.close();
                } catch (IOException e) {
                    Log.e(TAG, "exception while closing jsonreader or inputstream", e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * fetch all saved entries and leave out the favorites already stored
     *
     * @return the fetched entries
     */
    public ArrayList<Entry> fetchSaved() {
        // Starts empty, so a failed request returns an empty list.
        ArrayList<Entry> result = new ArrayList<>();
        try {
            String streamId = String.format("user/%s/tag/global.saved", PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_USER_ID", ""));
            // A single request for up to 1000 saved entries; there is no paging here.
            String url = String.format(ApiConfig.baseUrl + "/v3/streams/contents?streamId=%s&count=1000", URLEncoder.encode(streamId, "UTF-8"));

            TokenAuthRequest request = new TokenAuthRequest(context, url);
            request.setStreamResponse(true);
            request.setMethod(HttpMethod.GET);
            if (request.execute() == HttpURLConnection.HTTP_OK) {
                result = new EntryJsonParser().parseStream(request.getInputStream(), false);
                if (!result.isEmpty()) {
                    // filter out the favorites that are already stored
                    result.removeAll(new EntryDao(context).getFavorites(null));
                    new EntryDao(context).updateAll(null, result);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * fetch ids of unread entries from stream
     *
     * @param streamId the stream to read
     * @return the ids of the unread entries
     */
    public ArrayList<String> fetchIds(String streamId) {
        // Collects ids across all pages until the continuation is empty or missing.
        ArrayList<String> result = new ArrayList<>();
        try {
            // An empty continuation requests the first page and is also the value that stops the
            // loop.
            String continuation = "";
            do {
                // Requests up to 10000 unread ids per page, oldest first.
                String url = String.format(ApiConfig.baseUrl + "/v3/streams/ids?streamId=%s&unreadOnly=%s&count=%s&ranked=%s&continuation=%s",
                        streamId, true, 10000, "oldest", continuation);
                TokenAuthRequest request = new TokenAuthRequest(context, url);
                request.setMethod(HttpMethod.GET);
                if (request.execute() == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject reader = new JSONObject(request.getResponseBody());
                        // optString gives an empty string when the field is absent, which ends the
                        // loop after the last page.
                        continuation = reader.optString("continuation");
                        JSONArray ids = reader.optJSONArray("ids");
                        if (ids != null) {
                            for (int i = 0; i < ids.length(); i++) {
                                // The cast assumes each id is a JSON string; anything else throws,
                                // the outer handler catches it, and the ids gathered so far are
                                // returned.
                                result.add((String) ids.get(i));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                        // A parse error stops paging; ids from earlier pages are kept.
                        continuation = null;
                    }
                } else {
                    // stop paging when a request fails
                    continuation = null;
                }
            } while (continuation != null && !continuation.isEmpty());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * fetch all ids from all feeds
     *
     * @return the ids of the unread entries
     */
    public ArrayList<String> fetchAllIds() {
        // Uses the app-wide context, not the one passed to the constructor.
        String allId = String.format("user/%s/category/global.all", PreferenceManager.getDefaultSharedPreferences(KCApplication.appContext).getString("PREF_USER_ID", ""));
        return fetchIds(allId);
    }

    /**
     * complete sync of a feed, a category or all
     *
     * @param streamId the stream to sync
     * @param feeds the feeds of the stream
     * @param max the maximum number of entries to fetch, 0 for no limit
     * @return the fetched entries
     */
    public ArrayList<Entry> syncStream(String streamId, ArrayList<Feed> feeds, int max) {
        try {
            // Encoded once here and inserted into the query unchanged later; if encoding fails,
            // the raw id is used.
            streamId = URLEncoder.encode(streamId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Encoding failed for streamId - " + streamId);
        }
        ArrayList<Entry> result;
        // When ConnectivityChecker.isNetworkAvailable(...) is false nothing is requested and an empty list is returned.
        if (!ConnectivityChecker.isNetworkAvailable(KCApplication.appContext)) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>();
            // fetch the ids first and then only the new entries
            result.addAll(syncStreamIds(streamId, feeds, true, max));
        }
        return result;
    }

    /**
     * complete sync of a feed, a category or all
     *
     * @param streamId the stream to sync
     * @param feeds the feeds of the stream
     * @param fetchEntries whether the new entries are fetched
     * @param max the maximum number of entries to fetch, 0 for no limit
     * @return the fetched entries
     */
    public ArrayList<Entry> syncStreamIds(String streamId, ArrayList<Feed> feeds, boolean fetchEntries, int max) {
        ArrayList<Entry> result = new ArrayList<>();
        try {
            // fetch all unread ids on feedly
            ArrayList<String> ids = fetchIds(streamId);
            if (!ids.isEmpty()) {
                // The read state is updated from the full unread id list before the list is
                // narrowed below.
                new EntryDao(context).updateReadStatus(null, ids, feeds);
                // fetch only ids that are really new
                ids.removeAll(new EntryDao(context).getUnreadIdsByFeeds(null, feeds, true));
                if (fetchEntries && !ids.isEmpty()) {
                    // now fetch the really new entries
                    result.addAll(fetchEntries(ids, max));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Fetches full entries for the given ids in batches, stores them and returns them. A max of 0
     * means no limit; otherwise only the first max ids are used.
     */
    public ArrayList<Entry> fetchEntries(ArrayList<String> entryIds, int max) {

        ArrayList<Entry> result = new ArrayList<>();

        if (max != 0 && entryIds.size() > max) {
            // Copies the sublist so the batching below works on its own list rather than a view of
            // the caller's.
            entryIds = new ArrayList<>(entryIds.subList(0, max));
        }

        // entries are loaded in packages of 1000 ids per call
        int start = 0;
        int batchSize = 1000;
        try {
            do {
                // Caps each batch at the list size, e.g. 2500 ids give batches 0-1000, 1000-2000
                // and 2000-2500. With no ids the loop still runs once and posts an empty list.
                int to = entryIds.size() < (start + batchSize) ? entryIds.size() : (start + batchSize);
                ArrayList<String> newIds = new ArrayList<>(entryIds.subList(start, to));

                JSONObject json = new JSONObject();
                JSONArray jentryids = new JSONArray();
                for (String id : newIds) {
                    jentryids.put(id);
                }
                json.put("ids", jentryids);

                TokenAuthRequest request = new TokenAuthRequest(context, ApiConfig.baseUrl + "/v3/entries/.mget");
                request.setBody(json.toString());
                request.setStreamResponse(true);
                request.setMethod(HttpMethod.POST);

                // A failed batch is skipped and later batches are still requested.
                if (request.execute() == HttpURLConnection.HTTP_OK) {
                    result.addAll(new EntryJsonParser().parseStream(request.getInputStream(), true));
                }
                // start always advances, so a failed batch is never retried.
                start = to;
            } while (start < entryIds.size());

            // Store entries in db
            new EntryDao(context).updateAll(null, result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * push changes of entries of the given feeds to feedly.
     *
     * @param feeds the feeds whose entries are pushed, null or empty for all unsynced entries
     * @return wether the operation succeeded
     */
    public boolean pushChanges(ArrayList<Feed> feeds) {

        boolean result = false;

        // Returns false at once when ConnectivityChecker.isNetworkAvailable(...) is false.
        if (!ConnectivityChecker.isNetworkAvailable(KCApplication.appContext)) {
            return result;
        }

        ArrayList<Entry> entries;
        // Null or empty feeds select every entry with IS_SYNCED 0.
        if (feeds == null || feeds.isEmpty()) {
            entries = new EntryDao(context).getEntriesWhere(null, "IS_SYNCED =? ", new String[]{"0"});
        } else {
            entries = new EntryDao(context).getIdsByFeedsSynced(null, feeds, false);
        }

        ArrayList<Entry> readEntries = new ArrayList<>();
        ArrayList<Entry> unreadEntries = new ArrayList<>();
        ArrayList<Entry> favoriteEntries = new ArrayList<>();
        ArrayList<Entry> unfavoriteEntries = new ArrayList<>();

        // Sort the entries by desired operation
        for (Entry entry : entries) {
            if (entry.isUnread()) {
                unreadEntries.add(entry);
            } else {
                readEntries.add(entry);
            }
            if (entry.isFavorite()) {
                favoriteEntries.add(entry);
            } else {
                unfavoriteEntries.add(entry);
            }
        }

        // push read marks to feedly
        result = false;
        // Having no read entries counts as success, so the later steps can still run.
        if (!readEntries.isEmpty()) {
            if (pushReadState(readEntries, false)) {
                result = true;
            }
        } else {
            result = true;
        }
        // if the read state is ok and there are unread entries push them
        if (!unreadEntries.isEmpty()) {
            // Each step runs only while every earlier step succeeded; after the first failure, &&
            // skips the remaining pushes and the result stays false.
            if (result && pushReadState(unreadEntries, true)) {
                result = true;
            } else {
                result = false;
            }
        }

        // if everything is ok push all favorite entries
        if (!favoriteEntries.isEmpty()) {
            if (result && pushSaved(favoriteEntries)) {
                result = true;
            } else {
                result = false;
            }
        }

        // Every non-favorite entry in the set is sent for removal from saved, even one that was
        // never saved.
        if (!unfavoriteEntries.isEmpty()) {
            if (result && removeSaved(unfavoriteEntries)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * start complete sync
     *
     * @return the fetched entries
     */
    public ArrayList<Entry> syncAll() {
        // sync all stored feeds
        ArrayList<Feed> feeds = new FeedDao(KCApplication.appContext).getAll(null);
        // Uses the same global.all stream as fetchAllIds with max 0, so every new entry is
        // fetched.
        String streamId = String.format("user/%s/category/global.all", PreferenceManager.getDefaultSharedPreferences(KCApplication.appContext).getString("PREF_USER_ID", ""));
        return syncStream(streamId, feeds, 0);
    }
}
