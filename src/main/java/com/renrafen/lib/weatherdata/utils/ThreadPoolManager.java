/*
 * Runs SDK work on a shared cached pool: runThread returns at once, and threads are created on
 * demand and reused while idle.
 */
package com.renrafen.lib.weatherdata.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads (daemon, so they never keep the process alive).
 */
public class ThreadPoolManager {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        // Every thread gets the same name, which marks SDK work in thread dumps.
        Thread thread = new Thread(r, "weather-sdk");
        thread.setDaemon(true);
        return thread;
    });

    public static void runThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
