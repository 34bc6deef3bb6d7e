/*
 * Creates threads named with a fixed prefix and a running number. Each thread sets its own OS
 * priority when it starts running.
 */
package com.lanlatro.easycharge.util.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Create all backgroud thread more consistent way, more standard thread name
 *
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Atomic, so concurrent newThread calls never get the same number; names run prefix-0,
     * prefix-1 and so on.
     */
    private final AtomicInteger threadNumber = new AtomicInteger();

    private final String namePrefix;

    private final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable activity) {
        Thread thread = new Thread(activity, namePrefix + '-' + threadNumber.getAndIncrement()) {
            @Override
            public void run() {
                // Process.setThreadPriority with only a priority affects the calling thread, so it
                // must run inside run() on the new thread rather than in newThread.
                Process.setThreadPriority(priority);
                super.run();
            }
        };

        return thread;
    }
}
