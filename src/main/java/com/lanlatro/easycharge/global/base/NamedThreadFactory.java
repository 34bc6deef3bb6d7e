/*
 * Thread factory that names threads prefix-0, prefix-1 and so on from an atomic counter, and gives
 * each thread the same Android process priority.
 */
package com.lanlatro.easycharge.global.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger();
    private final String namePrefix;
    private final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + counter.getAndIncrement()) {
            @Override
            public void run() {
                //更改线程的优先级
                android.os.Process.setThreadPriority(priority);
                // The priority is set inside run, on the new thread itself, because
                // Process.setThreadPriority with one argument applies to the calling thread.
                super.run();
            }
        };

    }
}
