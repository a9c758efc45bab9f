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

    /**
     * Returns null, not an empty list, when the text is not a JSON array or an element fails to
     * parse. Callers must handle both.
     */
    public ArrayList parseTags(
        String stringtoParse) {
        ArrayList arraylist;
        JSONArray jsonarray = null;
        arraylist = new ArrayList();
        try {
            jsonarray = new JSONArray(stringtoParse);
            arraylist = parseTags(jsonarray);
        } catch (JSONException jsonexception) {
            Log.e(className, (new StringBuilder()).append("Parsing tag failed for input - ").append(stringtoParse == null ? "null" : stringtoParse).toString(),
                jsonexception);
            return null;
        }
        return arraylist;
    }

    /**
     * A null or empty array gives an empty list. A missing id on any element makes the whole
     * result null. A missing label becomes "".
     */
    public ArrayList parseTags(JSONArray jsonarray) {
        ArrayList arraylist = new ArrayList();
        try {
            if (jsonarray != null && jsonarray.length() > 0) {
                int i = 0;
                while (i < jsonarray.length()) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    Tag tag = new Tag();
                    tag.setId(jsonobject.getString("id"));
                    tag.setName(jsonobject.optString("label"));
                    // Saved tags, whose id ends with "tag/global.saved", are left out. This
                    // lower-casing uses the device's default locale.
                    if (!jsonobject.getString("id").toLowerCase().endsWith("tag/global.saved"))
                        arraylist.add(tag);
                    i++;
                }
            }
        } catch (JSONException jsonexception) {
            Log.e(className, (new StringBuilder()).append("Parsing tag failed for input - ").append(jsonarray == null ? "null" : jsonarray.toString()).toString(),
                jsonexception);
            return null;
        }
        return arraylist;
    }
}
