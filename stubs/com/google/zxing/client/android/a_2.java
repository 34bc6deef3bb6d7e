// Stand-in for the zxing Barcode Scanner app's AmbientLightManager (named a_2 in this code). The light sensor is a device: it only keeps the camera manager between start and stop.
package com.google.zxing.client.android;

import android.content.Context;

public final class a_2 {
    private com.google.zxing.client.android.t.d_2 cameraManager;

    public a_2(Context context) {
    }

    /** Starts watching the ambient light for the camera's torch. */
    public void a(com.google.zxing.client.android.t.d_2 cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Stops watching. */
    public void a() {
        cameraManager = null;
    }
}
