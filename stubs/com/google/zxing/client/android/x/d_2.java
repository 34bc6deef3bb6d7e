// Stand-in for the host interface of the zxing Barcode Scanner app's capture handler (named x.d_2 in this code): the screen that shows the preview and receives decoded codes.
package com.google.zxing.client.android.x;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

public interface d_2 {
    /** A code was decoded. */
    void a(Result rawResult, Bitmap barcode, float scaleFactor);

    Handler getHandler();

    /** The camera manager. */
    com.google.zxing.client.android.t.d_2 g();
}
