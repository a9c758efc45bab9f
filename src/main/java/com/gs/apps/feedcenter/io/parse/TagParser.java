/*
 * Builds Tag lists from JSON, given either a JSON string or an already parsed array. Tags whose id
 * ends with "tag/global.saved" are left out. Unlike the other parsers here, any parse failure logs
 * the input and yields null rather than a partial list.
 */
package com.gs.apps.feedcenter.io.parse;

import android.util.Log;

import com.gs.apps.feedcenter.entity.Tag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagParser {
    private static final String className = TagParser.class.getName();

    public TagParser() {
    }

    public ArrayList parseTags(String stringToParse) {
        try {
            return parseTags(new JSONArray(stringToParse));
        } catch (JSONException e) {
            Log.e(className, "Parsing tag failed for input - " + stringToParse, e);
            return null;
        }
    }

    /**
     * A null or empty array returns an empty list, not null.
     */
    public ArrayList parseTags(JSONArray tagArray) {
        ArrayList tags = new ArrayList();
        try {
            if (tagArray != null && tagArray.length() > 0) {
                int i = 0;
                while (i < tagArray.length()) {
                    JSONObject tagJson = tagArray.getJSONObject(i);
                    Tag tag = new Tag();
                    tag.setId(tagJson.getString("id"));
                    tag.setName(tagJson.optString("label"));
                    // The id is lowercased before the suffix test, so "Tag/Global.Saved" is
                    // excluded too. A missing label leaves an empty name.
                    if (!tagJson.getString("id").toLowerCase().endsWith("tag/global.saved"))
                        tags.add(tag);
                    i++;
                }
            }
        } catch (JSONException e) {
            Log.e(className, "Parsing tag failed for input - " + tagArray, e);
            return null;
        }
        return tags;
    }
}
