/*
 * Turns a JSON array of feed objects into Feed instances, each with its categories and a reader
 * mode taken from the default shared preferences. id and title are required: a missing one throws
 * JSONException, which stops the loop and returns the feeds parsed before it. website is optional
 * and becomes an empty string when absent.
 */
package com.gs.apps.feedcenter.io.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListParser {
	private static final String className = FeedListParser.class.getName();

	private Context context;

	public FeedListParser(Context context) {
		this.context = context;
	}

	public ArrayList parseFeeds(String stringtoParse) {
		ArrayList outList = new ArrayList();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(stringtoParse);
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonArrayItem = jsonArray.getJSONObject(index);
				Feed feed = new Feed();
				feed.setId(jsonArrayItem.getString("id"));
				feed.setTitle(jsonArrayItem.getString("title"));
				feed.setWebsite(jsonArrayItem.optString("website"));
				JSONArray categoriesjsonArray = jsonArrayItem.optJSONArray("categories");
				// A missing or empty categories array leaves setCategories uncalled; each
				// category's id and label default to empty strings.
				if (categoriesjsonArray != null
						&& categoriesjsonArray.length() > 0) {
					ArrayList catList = new ArrayList();
					for (int ci = 0; ci < categoriesjsonArray.length(); ci++) {
						Category category = new Category();
						category.setId(categoriesjsonArray.getJSONObject(ci)
								.optString("id"));
						category.setName(categoriesjsonArray.getJSONObject(ci)
								.optString("label"));
						catList.add(category);
					}
					feed.setCategories(catList);
				}
				
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Every feed gets the same PREF_MOBILIZER_ENGINE value, 0 when unset, though the
				// preferences are looked up once per feed.
				int def = preferences.getInt("PREF_MOBILIZER_ENGINE", 0);
				feed.setReaderMode(def);
				outList.add(feed);
			}
		} catch (JSONException e) {

		}
		return outList;
	}
}
