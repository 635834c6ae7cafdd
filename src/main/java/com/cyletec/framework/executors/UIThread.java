/*
 * A single shared instance that queues each Runnable on the main looper, so it runs later on the
 * main thread, not inline.
 */
package com.cyletec.framework.executors;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main looper.
 */
public class UIThread implements PostExecutionThread {

    private static final UIThread INSTANCE = new UIThread();

    private UIThread() {
    }

    public static UIThread getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
