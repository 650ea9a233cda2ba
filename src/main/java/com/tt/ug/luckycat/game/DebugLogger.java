package com.tt.ug.luckycat.game;

import android.util.Log;

/** Logs only while {@code LuckyCatApi.debug} is on. */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String tag, String msg) {
        if (LuckyCatApi.getInstance().debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
