/*
 * Wraps the private luckycat_sdk preferences file with typed reads and one long write. Each
 * getInstance call builds a new wrapper over the same file, and the no-argument form takes its
 * context from LuckyCatApi.
 */
package com.tt.ug.luckycat.game;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences file. */
public final class SharedPrefsHelper {

    private static final String SP_NAME = "luckycat_sdk";

    private final SharedPreferences prefs;

    private SharedPrefsHelper(Context context) {
        // The application context keeps the wrapper from holding on to an Activity that a caller
        // passes in.
        prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefsHelper getInstance() {
        return getInstance(LuckyCatApi.getInstance().getContext());
    }

    public static SharedPrefsHelper getInstance(Context context) {
        return new SharedPrefsHelper(context);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, while the new value is readable at once through
        // this file's getters.
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
