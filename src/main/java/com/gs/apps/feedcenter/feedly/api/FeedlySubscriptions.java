/*
 * Subscribes feeds to, and unsubscribes them from, the remote subscriptions API through
 * token-authenticated requests, then mirrors each accepted change in the local database. Both
 * methods return a boolean and turn every exception into false. Local rows change only after the
 * server answers HTTP 200, so a failed request leaves the database untouched.
 */
package com.gs.apps.feedcenter.feedly.api;

import com.basekit.android.lib.util.HttpMethod;
import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.CategoryDao;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.FeedCategoryDao;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.db.dao.EntryTagDao;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.net.request.TokenAuthRequest;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedlySubscriptions {

    public static final String TAG = FeedlySubscriptions.class.getName();

    /**
     * unsubscribe a feed from feedly services
     *
     * @param feed the feed to unsubscribe
     * @return true on success
     */
    public boolean unsubscribe(Feed feed) {
        // A null feed returns false; otherwise result starts true and is set back to false on a
        // non-200 answer or any exception.
        boolean result = false;
        if (feed != null) {
            result = true;
            try {
                // The feed id is URL-encoded so it fits into one path segment of the DELETE URL.
                String url = String.format(ApiConfig.baseUrl + "/v3/subscriptions/%s", URLEncoder.encode(feed.getId(), "UTF-8"));
                TokenAuthRequest request = new TokenAuthRequest(KCApplication.appContext, url);
                request.setMethod(HttpMethod.DELETE);
                if (request.execute() == HttpURLConnection.HTTP_OK) {
                    // Cleanup runs in order: the feed, then its category links, then unused
                    // categories, then its entries, then orphaned entry tags; deleteUnused comes
                    // after the links are removed.
                    new FeedDao(KCApplication.appContext).deleteById(null, feed.getId());
                    new FeedCategoryDao(KCApplication.appContext).deleteByFeedId(null, feed.getId());
                    new CategoryDao(KCApplication.appContext).deleteUnused(null);
                    new EntryDao(KCApplication.appContext).deleteByFeed(null, feed.getId());
                    new EntryTagDao(KCApplication.appContext).deleteOrphans(null);
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * subscribe to a feed on feedly
     *
     * @param feed the feed to subscribe
     * @param categories the categories of the feed
     * @return true on success
     */
    public boolean subscribe(Feed feed, ArrayList<Category> categories) {
        JSONObject json = new JSONObject();
        boolean result = false;
        try {
            json.put("id", feed.getId());
            json.put("title", feed.getTitle());
            JSONArray cats = new JSONArray();
            // An empty list leaves the categories key out of the body; a null feed or null list
            // throws, and the method returns false.
            if (!categories.isEmpty()) {
                for (Category category : categories) {
                    JSONObject jcat = new JSONObject();
                    jcat.put("id", category.getId());
                    jcat.put("label", category.getName());
                    cats.put(jcat);
                }
                json.put("categories", cats);
            }
            TokenAuthRequest request = new TokenAuthRequest(KCApplication.appContext, ApiConfig.baseUrl + "/v3/subscriptions");
            request.setBody(json.toString());
            request.setMethod(HttpMethod.POST);
            if (request.execute() == HttpURLConnection.HTTP_OK) {
                // Result is set true before the database writes, so an exception from them resets
                // it to false.
                result = true;
                // ArrayList.clone is shallow: the feed gets its own list holding the same Category
                // objects, so adding or removing items in the caller's list later doesn't change
                // the feed.
                feed.setCategories((ArrayList<Category>) categories.clone());

                CategoryDao cdao = new CategoryDao(KCApplication.appContext);
                for (Category category : categories) {
                    // Every category is stored before the feed, since the feed is saved with these
                    // categories.
                    cdao.insertOrUpdate(null, category);
                }

                FeedDao fdao = new FeedDao(KCApplication.appContext);
                fdao.save(null, feed);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
