// Stand-in for the maker's push messaging PushData: the fields of a content push.
package com.tellato.android.messaging.domain;

import java.util.Map;

public class PushData {

    public String key;
    public String thumbnail;
    /** "category" gives the category name; every other entry is a file type and its URL. */
    public Map<String, String> content;

    @Override
    public String toString() {
        return "PushData{key=" + key + ", thumbnail=" + thumbnail + ", content=" + content + "}";
    }
}
