/*
 * Runs each Runnable on one process-wide cached thread pool, which reuses idle threads and starts
 * new ones when needed; the private constructor leaves getInstance as the only access.
 */
package com.cyletec.framework.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background thread pool.
 */
public class JobExecutor implements ThreadExecutor {

    private static final JobExecutor INSTANCE = new JobExecutor();

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private JobExecutor() {
    }

    public static JobExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
