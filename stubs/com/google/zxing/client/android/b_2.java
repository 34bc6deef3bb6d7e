// Stand-in for the zxing Barcode Scanner app's BeepManager (named b_2 in this code). Sound and vibration are devices: it plays nothing.
package com.google.zxing.client.android;

import android.app.Activity;

import java.io.Closeable;

public final class b_2 implements Closeable {
    public b_2(Activity activity) {
    }

    /** Beeps and vibrates after a scan. */
    public void j() {
    }

    /** Reads the beep and vibrate settings. */
    public void k() {
    }

    @Override
    public void close() {
    }
}
