/*
 * Sends three page events through LuckyCatApi.sendEvent, each carrying the caller's common
 * parameters.
 */
package com.tt.ug.luckycat.game;

import org.json.JSONException;
import org.json.JSONObject;

/** The page's app-log events. */
public final class PageEventReporter {

    private PageEventReporter() {
    }

    public static void reportLoadUrl(JSONObject commonParams) {
        LuckyCatApi.getInstance().sendEvent("luckycat_page_load_url", commonParams);
    }

    public static void reportLoadingShow(JSONObject commonParams) {
        LuckyCatApi.getInstance().sendEvent("luckycat_page_loading_show", commonParams);
    }

    /**
     * Adds duration to the caller's own JSON object, so that object keeps the key afterwards; a
     * failed put still sends the event without it.
     */
    public static void reportShowSuccess(long duration, JSONObject commonParams) {
        try {
            commonParams.put("duration", duration);
        } catch (JSONException ignored) {
        }
        LuckyCatApi.getInstance().sendEvent("luckycat_page_show_success", commonParams);
    }
}
