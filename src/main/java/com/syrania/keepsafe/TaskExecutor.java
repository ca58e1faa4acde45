/*
 * Shared threads for app code: a cached pool for background work, one daemon Timer, and
 * main-thread posting.
 */
package com.syrania.keepsafe;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * All tasks run on this one daemon thread, one after another, so a slow task delays the rest.
     */
    private static final Timer timer = new Timer("TaskExecutor", true);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static Handler getHandler() {
        // A new Handler each call, all bound to the main looper.
        return new Handler(Looper.getMainLooper());
    }

    public static Timer getTimer() {
        return timer;
    }

    public static void runOnMainThread(Runnable runnable) {
        getHandler().post(runnable);
    }
}
