/*
 * Provides a main-thread Handler and one background HandlerThread that starts when the class
 * loads. Helpers post runnables to either thread and report which thread is current. Tasks posted
 * to the work thread run one at a time in posting order.
 */
package com.garralia.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class WebWorker {

    private static final HandlerThread sWorkThread = new HandlerThread("web-worker");
    private static final Handler sMainUIHandler = new Handler(Looper.getMainLooper());
    private static final Looper sWorkLooper;
    private static final Handler sWorkHandler;

    static {
        // The thread must be started before getLooper. getLooper then waits until the thread's
        // looper exists.
        sWorkThread.start();
        sWorkLooper = sWorkThread.getLooper();
        sWorkHandler = new Handler(sWorkLooper);
    }

    public static Handler getUIHandler(){
        return sMainUIHandler;
    }

    public static Handler getWorkHandler(){
        return sWorkHandler;
    }

    public static void runOnUIThread(Runnable runnable){
        sMainUIHandler.post(runnable);
    }

    public static void runOnWorkThread(Runnable runnable){
        sWorkHandler.post(runnable);
    }

    public static boolean isOnUIThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isOnWorkThread(){
        // Only the single web-worker thread matches, because it owns sWorkLooper.
        return Looper.myLooper() == sWorkLooper;
    }
}
