// Stand-in for Huawei scan kit's ScanUtil (com.huawei.hms.hmsscankit). The camera is a device: startScan opens ScanStandInActivity, which decodes the picture named by the system property easycharge.scan.image.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    /** Intent extra holding the HmsScan of a successful scan. */
    public static final String RESULT = "SCAN_RESULT";
    public static final int SUCCESS = 0;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanStandInActivity.class), requestCode);
        return SUCCESS;
    }
}
