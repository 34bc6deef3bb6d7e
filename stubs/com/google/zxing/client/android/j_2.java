// Stand-in for the zxing Barcode Scanner app's InactivityTimer (named j_2 in this code): closes the scanning activity after five minutes without a scan while it is resumed.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class j_2 {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishActivity;

    public j_2(final Activity activity) {
        finishActivity = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /** A scan happened: restart the countdown. */
    public void a() {
        handler.removeCallbacks(finishActivity);
        handler.postDelayed(finishActivity, INACTIVITY_DELAY_MS);
    }

    /** The screen pauses: stop counting. */
    public void b() {
        handler.removeCallbacks(finishActivity);
    }

    /** The screen resumes: start counting. */
    public void c() {
        a();
    }

    /** Shuts the timer down. */
    public void d() {
        handler.removeCallbacks(finishActivity);
    }
}
