package com.cyletec.framework.executors;

/**
 * Delivers results on the thread the UI runs on.
 */
public interface PostExecutionThread {
    void post(Runnable runnable);
}
