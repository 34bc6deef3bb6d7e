// Stand-in for Huawei scan kit's scanning screen: instead of the camera it decodes the picture named by the system property easycharge.scan.image with zxing core and returns it as HmsScan under ScanUtil.RESULT; without a picture, or when no code is found, the scan is cancelled.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

public class ScanStandInActivity extends Activity {
    public static final String IMAGE_PROPERTY = "easycharge.scan.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty(IMAGE_PROPERTY));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan(text)));
        }
        finish();
    }

    private static String decode(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.w("ScanStandIn", "no picture at " + path);
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            Log.w("ScanStandIn", "no code in " + path);
            return null;
        }
    }
}
