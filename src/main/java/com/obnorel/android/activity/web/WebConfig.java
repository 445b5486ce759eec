/*
 * Keeps a string-to-string map in Hawk, stored as one JSON string under a single key. Each item
 * operation reads and decodes the whole map, changes it, then encodes it and writes the full map
 * back. A write therefore replaces everything stored under that key.
 */
package com.obnorel.android.activity.web;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Type;
import java.util.HashMap;

public class WebConfig {
    private static final String WEB_KVS = "WEB_KVS";

    public static HashMap<String, String> getWebKVS() {
        // An empty default means nothing has been stored yet, and that case returns a fresh empty
        // map instead of parsing.
        String kvsJson = Hawk.get(WEB_KVS, "");
        HashMap<String, String> kvs = new HashMap<>();
        if (!TextUtils.isEmpty(kvsJson)) {
            Type typeToken = new TypeToken<HashMap<String, String>>() {
            }.getType();
            kvs = new Gson().fromJson(kvsJson, typeToken);
        }
        return kvs;
    }

    public static void setWebKVS(HashMap<String, String> kvs) {
        Hawk.put(WEB_KVS, new Gson().toJson(kvs));
    }

    public static void setItem(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        HashMap<String, String> kvs = getWebKVS();
        kvs.put(key, value);
        setWebKVS(kvs);
    }

    public static String getItem(String key) {
        // A null or empty key returns an empty string, while an unknown key returns null from the
        // map.
        if (TextUtils.isEmpty(key)) return "";
        HashMap<String, String> kvs = getWebKVS();
        return kvs.get(key);
    }

    public static void removeItem(String key) {
        if (TextUtils.isEmpty(key)) return;
        HashMap<String, String> kvs = getWebKVS();
        kvs.remove(key);
        setWebKVS(kvs);
    }

    public static void clearItems() {
        setWebKVS(new HashMap<>());
    }
}
