/*
 * Calls the cloud tag endpoints under ApiConfig.baseUrl through TokenAuthRequest and mirrors each
 * success in the local TagDao and EntryTagDao tables. Only an HTTP 200 answer counts as success,
 * and local tables change only after such an answer. Failures are reported as null or false and
 * logged, never thrown. Tag and entry ids are URL-encoded before going into a path, and several
 * tag ids are joined by commas into one path segment. tagEntry builds on untagEntry: it first
 * removes the tags that are no longer selected, then sends the new set.
 */
package com.gs.apps.feedcenter.feedly.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.basekit.android.lib.util.HttpMethod;
import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.db.dao.EntryTagDao;
import com.gs.apps.feedcenter.db.dao.TagDao;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.io.parse.TagParser;
import com.gs.apps.feedcenter.net.request.TokenAuthRequest;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class TagService {

    public static final String LOG_TAG = TagService.class.getName();

    /**
     * Used both for the requests and for the DAOs. EditTagsTask passes the application context.
     */
    private Context context;

    public TagService(Context ctx) {
        context = ctx;
    }

    public ArrayList getTags() {
        // Stays null unless the request answers 200 and parsing returns, so callers must handle
        // null as well as a list.
        ArrayList tags = null;
        try {
            TokenAuthRequest req = new TokenAuthRequest(context, ApiConfig.baseUrl + "/v3/tags");
            req.setMethod(HttpMethod.GET);
            if (req.execute() == HttpURLConnection.HTTP_OK) { // success
                TagParser parser = new TagParser();
                tags = parser.parseTags(req.getResponseBody());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return tags;
    }

    public boolean deleteTag(Tag tag) {
        boolean success = false;
        if (tag != null) {
            try {
                // Encoding keeps the id's slashes inside one path segment. For example,
                // "user/1/tag/a" becomes "user%2F1%2Ftag%2Fa".
                String apiUrl = String.format(ApiConfig.baseUrl + "/v3/tags/%s",
                        URLEncoder.encode(tag.getId(), "UTF-8"));
                TokenAuthRequest req = new TokenAuthRequest(context, apiUrl);
                req.setMethod(HttpMethod.DELETE);
                if (req.execute() == HttpURLConnection.HTTP_OK) { // success
                    // Remove tag from lists
                    TagDao tagDao = new TagDao(context);
                    EntryTagDao entryTagDao = new EntryTagDao(context);
                    // Removes both the tag row and every entry link to it, by id. tag.getName() is
                    // used only in the error log.
                    tagDao.deleteById(null, tag.getId());
                    entryTagDao.deleteByTagId(null, tag.getId());
                    success = true;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Delete tag failed for tag - " + tag.getName() + "[" + tag.getId() + "]", e);
            }
        }
        return success;
    }

    public boolean renameTag(Tag tag, String newName) {
        // Starts true and is cleared on a null tag, an empty name, a non-200 answer or an
        // exception.
        boolean success = true;
        if (tag != null && !TextUtils.isEmpty(newName)) {
            try {
                // Posting contents
                JSONObject payload = new JSONObject();
                // The new name goes in the "label" field of a JSON body POSTed to the tag's own
                // path.
                payload.put("label", newName);

                String apiUrl = String.format(ApiConfig.baseUrl + "/v3/tags/%s",
                        URLEncoder.encode(tag.getId(), "UTF-8"));
                TokenAuthRequest req = new TokenAuthRequest(context, apiUrl);
                req.setBody(payload.toString());
                req.setMethod(HttpMethod.POST);
                if (req.execute() == HttpURLConnection.HTTP_OK) { // success
                    // Modify tag in lists
                    TagDao tagDao = new TagDao(context);
                    Tag dbTag = tagDao.getById(null, tag.getId());
                    // A tag missing from the local table is not inserted, and the call still
                    // reports success.
                    if (dbTag != null) {
                        dbTag.setName(newName);
                        tagDao.update(null, dbTag);
                    }
                } else {
                    success = false;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Change tag label failed for tag - " + tag.getName(), e);
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }

    public boolean untagEntry(ArrayList tags, Entry entry) {
        // Returns false for a null entry. It returns true without any request when the tag list is
        // null or empty.
        boolean success = false;
        if (entry != null) {
            if (tags != null && !tags.isEmpty()) {
                try {
                    // Append selected tags' ids to the url
                    String tagIds = "";
                    Iterator it = tags.iterator();
                    while (it.hasNext()) {
                        Tag tag = (Tag) it.next();
                        // For example, ids "a" and "b" build "a,b,", and the step below cuts the
                        // trailing comma to give "a,b".
                        tagIds += URLEncoder.encode(tag.getId(), "UTF-8") + ",";
                    }
                    // The list is non-empty and every pass appends a comma, so a comma is always
                    // found here.
                    if (tagIds.lastIndexOf(",") != -1) { // remove last comma
                        tagIds = tagIds.substring(0, tagIds.lastIndexOf(","));
                    }
                    // For example, tags "a" and "b" with entry "e" give baseUrl +
                    // "/v3/tags/a,b/e".
                    String apiUrl = String.format(ApiConfig.baseUrl + "/v3/tags/%s/%s", tagIds,
                            URLEncoder.encode(entry.getId(), "UTF-8"));

                    TokenAuthRequest req = new TokenAuthRequest(context, apiUrl);
                    req.setMethod(HttpMethod.DELETE);
                    if (req.execute() == HttpURLConnection.HTTP_OK) { // success
                        // Remove tags from list
                        EntryTagDao entryTagDao = new EntryTagDao(context);
                        // Local links are removed one entry/tag pair at a time, and only after the
                        // server has answered 200.
                        it = tags.iterator();
                        while (it.hasNext()) {
                            Tag tag = (Tag) it.next();
                            entryTagDao.deleteByEntryAndTag(null, entry.getId(), tag.getId());
                        }
                        success = true;
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Untag failed for entry - " + entry.getTitle() + "[" + entry.getId() + "]", e);
                }
            } else {
                success = true; // nothing to untag
            }
        }
        return success;
    }

    public boolean tagEntry(ArrayList tags, Entry entry) {
        // Returns false for null tags or entry, a failed untag, a non-200 PUT or an exception. It
        // returns true otherwise, including when the selection is empty.
        boolean success = true;
        if (tags != null && entry != null) {
            try {
                // Find the entry's current tags that are no longer selected
                EntryTagDao entryTagDao = new EntryTagDao(context);
                // The entry's current tags minus the selected ones are the tags to drop. For
                // example, current {a, b} and selected {b, c} leave {a}. A null result passes null
                // to untagEntry, which treats it as nothing to untag.
                ArrayList entryTags = entryTagDao.getTagsForEntry(null, entry.getId());
                if (entryTags != null) {
                    entryTags.removeAll(tags);
                }
                // Untag first
                success = untagEntry(entryTags, entry);
                if (success) {
                    // Nothing else to do if no tags remaining
                    if (tags.isEmpty()) {
                        // An empty selection stops here after untagging, so no request with an
                        // empty tag segment is sent.
                        return true;
                    }

                    // Posting contents
                    JSONObject payload = new JSONObject();
                    // The entry id travels in the JSON body while the tag ids go in the path. For
                    // example, tags "a" and "b" are PUT to "/v3/tags/a,b".
                    payload.put("entryId", entry.getId());

                    // Append selected tags' ids to the url
                    String tagIds = "";
                    Iterator it = tags.iterator();
                    while (it.hasNext()) {
                        Tag tag = (Tag) it.next();
                        tagIds += URLEncoder.encode(tag.getId(), "UTF-8") + ",";
                    }
                    if (tagIds.lastIndexOf(",") != -1) { // remove last comma
                        tagIds = tagIds.substring(0, tagIds.lastIndexOf(","));
                    }
                    String apiUrl = String.format(ApiConfig.baseUrl + "/v3/tags/%s", tagIds);
                    TokenAuthRequest req = new TokenAuthRequest(context, apiUrl);
                    req.setBody(payload.toString());
                    req.setMethod(HttpMethod.PUT);
                    if (req.execute() == HttpURLConnection.HTTP_OK) { // success
                        // Add to db
                        TagDao tagDao = new TagDao(context);
                        // The entry's local links are rebuilt from scratch. The selected tags,
                        // which may include a new one typed in the dialog, are written with
                        // updateAll. The entry's old links are then deleted and the selected set
                        // is inserted.
                        tagDao.updateAll(null, tags);
                        entryTagDao.deleteByEntryId(null, entry.getId());
                        entryTagDao.insertForEntry(null, entry.getId(), tags);
                        success = true;
                    } else {
                        success = false;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Edit tag failed", e);
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }
}
