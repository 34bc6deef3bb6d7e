// Stand-in for the Baidu map SDK's SDKInitializer (outside code, no registry serves it): nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
