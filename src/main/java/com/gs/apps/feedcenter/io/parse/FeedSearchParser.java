/*
 * Parses the "results" array of a search response object into Feed objects. feedId, title and
 * subscribers are required, while website and description are optional and default to an empty
 * string. A JSONException from malformed input, a missing results array or a missing required
 * field ends parsing and returns the feeds built so far, possibly none.
 */
package com.gs.apps.feedcenter.io.parse;

import com.gs.apps.feedcenter.entity.Feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedSearchParser {

	private static final String className = FeedSearchParser.class.getName();

	public ArrayList parseSearchResults(String stringtoParse) {

		ArrayList outList = new ArrayList();

		JSONObject jsonObjOut;
		JSONArray jsonArray;
		try {
			jsonObjOut = new JSONObject(stringtoParse);

			jsonArray = jsonObjOut.getJSONArray("results");
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonArrayItem = jsonArray.getJSONObject(index);
				Feed feed = new Feed();
				feed.setId(jsonArrayItem.getString("feedId"));
				feed.setTitle(jsonArrayItem.getString("title"));
				feed.setWebsite(jsonArrayItem.optString("website"));
				feed.setSubscribers(jsonArrayItem.getLong("subscribers"));
				feed.setDescription(jsonArrayItem.optString("description"));
				outList.add(feed);
			}

		} catch (JSONException e) {

		}

		return outList;
	}
}
