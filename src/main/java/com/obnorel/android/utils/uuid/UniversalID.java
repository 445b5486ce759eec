package com.obnorel.android.utils.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识: a random id made on first use and kept in the app's preferences, so it stays the
 * same until the app data is cleared.
 */
public class UniversalID {

    private static final String PREFS_NAME = "universal_id";
    private static final String KEY_ID = "id";

    private static String sId;

    /**
     * Synchronized so two first calls cannot create different ids. Later calls return the cached
     * value.
     */
    public static synchronized String getUniversalID(Context context) {
        if (sId == null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_ID, null);
            if (TextUtils.isEmpty(id)) {
                // 32 hex characters once the dashes are removed. An empty stored value is replaced
                // too. apply writes in the background, but sId already holds the id.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_ID, id).apply();
            }
            sId = id;
        }
        return sId;
    }
}
