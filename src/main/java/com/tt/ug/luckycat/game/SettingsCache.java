/*
 * Serves typed settings from a JSON snapshot held in memory. One process-wide instance loads the
 * "init_settings" string from preferences once, and setInitSettings can replace it later.
 * getString parses the whole snapshot on each lookup, and getJsonArray, getLong and getInt convert
 * its result. Every lookup returns its default, or null for arrays, instead of throwing.
 */
package com.tt.ug.luckycat.game;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsCache {

    private static volatile SettingsCache instance = null;

    private Context context;

    volatile String initSettings;

    /**
     * A null context leaves both fields unset.
     */
    private SettingsCache(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        initSettings = SharedPrefsHelper.getInstance(this.context).getString("init_settings", "");
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static SettingsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsCache.class) {
                if (instance == null) {
                    instance = new SettingsCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Changes only the in-memory copy; nothing is written to preferences here.
     */
    public void setInitSettings(String initSettings) {
        this.initSettings = initSettings;
    }

    private JSONArray getJsonArray(String key) {
        try {
            String arrayStr = getString(key, "");
            if (TextUtils.isEmpty(arrayStr)) {
                return null;
            }
            return new JSONArray(arrayStr);
        } catch (Throwable e) {
        }
        return null;
    }

    private long getLong(String key, long defaultValue) {
        try {
            String longStr = getString(key, "");
            if (TextUtils.isEmpty(longStr)) {
                return defaultValue;
            }
            // For example, {"a":{"value":"42"}} gives 42 for "a", while a value of "4x" throws and
            // falls back to the default.
            return Long.valueOf(longStr);
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    private int getInt(String key, int defaultValue) {
        try {
            String intStr = getString(key, "");
            if (TextUtils.isEmpty(intStr)) {
                return defaultValue;
            }
            return Integer.valueOf(intStr);
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    private String getString(String key, String defaultValue) {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue;
            }
            JSONObject initJson = new JSONObject(initSettings);
            if (!initJson.has(key)) {
                return defaultValue;
            }
            // key -> { "value": *object* }
            JSONObject valueJson = initJson.optJSONObject(key);
            if (valueJson == null) {
                return defaultValue;
            }
            // If the object has no "value", the default's text is returned.
            return valueJson.optString("value", String.valueOf(defaultValue));
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    private boolean hasTriedShowBigRedPacket() {
        // Read from preferences, not from the settings snapshot; false until it has been set.
        return SharedPrefsHelper.getInstance(this.context).getBoolean("key_had_try_show_big_red_packet", Boolean.FALSE);
    }

}
