/*
 * A process-wide map of extra request parameters that the host fills through addAll. Both methods
 * lock on the one instance, and insertion order is kept.
 */
package com.tt.ug.luckycat.game;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters added to every request URL as query parameters. */
public final class CommonParams {

    private static final CommonParams INSTANCE = new CommonParams();

    private final Map<String, Object> params = new LinkedHashMap<>();

    public static CommonParams getInstance() {
        return INSTANCE;
    }

    public synchronized void addAll(Map<String, Object> map) {
        // A key that is already present takes the new value.
        params.putAll(map);
    }

    synchronized Map<String, Object> getAll() {
        // Returns a copy, so callers can iterate it while addAll runs on another thread.
        return new LinkedHashMap<>(params);
    }
}
