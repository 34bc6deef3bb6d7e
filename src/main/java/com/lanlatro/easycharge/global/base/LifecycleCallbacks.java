/*
 * Two hooks, start and stop, for objects that follow a lifecycle.
 */
package com.lanlatro.easycharge.global.base;

public interface LifecycleCallbacks {
     void start();
    void stop();
}
