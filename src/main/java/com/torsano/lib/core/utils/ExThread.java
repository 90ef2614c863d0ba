package com.torsano.lib.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on a shared pool of background threads (daemons, so they never hold the process).
 */
public class ExThread {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable work) {
            Thread thread = new Thread(work, "ex-thread");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(Runnable work) {
        POOL.execute(work);
    }
}
