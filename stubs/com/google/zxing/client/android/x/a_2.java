// Stand-in for the zxing Barcode Scanner app's CaptureActivityHandler (named x.a_2 in this code): passes decode results (message 2, obj = Result) to its host; message 5 asks for the next decode, which needs the camera preview, so it only redraws the viewfinder.
package com.google.zxing.client.android.x;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;

public final class a_2 extends Handler {
    private static final int DECODE_SUCCEEDED = 2;
    private static final int REQUEST_DECODE = 5;

    private final d_2 host;
    private final ViewfinderView viewfinderView;
    private boolean quit;

    public a_2(d_2 host, com.google.zxing.client.android.t.d_2 cameraManager, ViewfinderView viewfinderView) {
        super(Looper.getMainLooper());
        this.host = host;
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void handleMessage(Message message) {
        if (quit) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED && message.obj instanceof Result) {
            host.a((Result) message.obj, null, 1.0f);
        } else if (message.what == REQUEST_DECODE && viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    /** Stops handling messages (quitSynchronously). */
    public void a() {
        quit = true;
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(REQUEST_DECODE);
    }
}
