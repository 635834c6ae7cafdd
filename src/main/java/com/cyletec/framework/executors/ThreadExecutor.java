package com.cyletec.framework.executors;

/**
 * Runs work off the main thread.
 */
public interface ThreadExecutor {
    void execute(Runnable runnable);
}
