// Stand-in for the zxing Barcode Scanner app's camera manager (com.google.zxing.client.android.camera.CameraManager, named t.d_2 in this code). The camera is a device and there is none here: opening reports no camera.
package com.google.zxing.client.android.t;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class d_2 {
    private boolean torch;

    public d_2(Context context) {
    }

    /** Is the camera open. */
    public synchronized boolean d() {
        return false;
    }

    /** Opens the camera driver on the preview surface. */
    public synchronized void a(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera on this device");
    }

    /** Switches the torch. */
    public synchronized void a(boolean on) {
        torch = on;
    }

    /** Closes the camera driver. */
    public synchronized void a() {
        torch = false;
    }
}
