// Stand-in for the maker's push messaging PushDataParser: reads a push's data map.
package com.tellato.android.messaging.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PushDataParser {

    private final PushData value = new PushData();

    /** Keys "key" and "thumbnail" are plain strings; "content" is a JSON object of strings. */
    public PushDataParser(HashMap<String, String> data) throws JSONException {
        value.key = data.get("key");
        value.thumbnail = data.get("thumbnail");
        value.content = new LinkedHashMap<>();
        String content = data.get("content");
        if (content != null) {
            JSONObject json = new JSONObject(content);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String k = keys.next();
                value.content.put(k, json.getString(k));
            }
        }
    }

    public PushData getValue() {
        return value;
    }
}
