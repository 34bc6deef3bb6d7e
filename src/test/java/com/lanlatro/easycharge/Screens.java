package com.lanlatro.easycharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for the app's answers in tests: the network runs on other threads, the screens on the main looper. */
public final class Screens {

    private Screens() {
    }

    /** Waits (main looper running, its clock keeping pace) until the condition holds, at most twenty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, true);
    }

    /** Waits for answers (main looper running) without moving its clock: no delayed post fires. */
    public static void waitForNow(BooleanSupplier condition) {
        waitFor(condition, false);
    }

    private static void waitFor(BooleanSupplier condition, boolean clockRuns) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (clockRuns) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
