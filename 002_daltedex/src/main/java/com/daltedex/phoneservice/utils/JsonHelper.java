package com.daltedex.phoneservice.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Small helpers over org.json objects.
 */
public class JsonHelper {

    public static boolean isEmptyObject(JSONObject json) {
        return json == null || json.length() == 0;
    }

    /** The object's top-level members as a mutable map. */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
