/*
 * Wraps a ThreadPoolExecutor whose threads come from NamedThreadFactory, named thread-pool-N and
 * set to background priority. execute hands each task to that pool.
 */
package com.lanlatro.easycharge.util.thread;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private final Executor executor;

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 6;
    private static final int KEEP_ALIVE_SECONDS = 4;

    public TaskExecutor() {
        ThreadFactory threadFactory = new NamedThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND);
        // The deque is unbounded, so ThreadPoolExecutor queues tasks once four core threads exist
        // and never grows to MAX_POOL_SIZE; the four-second keep-alive applies only above core
        // size, so the core threads stay.
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue,
                threadFactory);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
    
}
