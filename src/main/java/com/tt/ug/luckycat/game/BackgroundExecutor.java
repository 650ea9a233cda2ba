package com.tt.ug.luckycat.game;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one thread pool that the SDK's requests run on. */
public final class BackgroundExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
