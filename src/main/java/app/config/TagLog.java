/*
 * Wraps Android toasts and logcat output so that each call does nothing unless
 * AppConstants.debugMode is true; the flag is read on each call, so changing it takes effect at
 * once.
 */
package app.config;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class TagLog {

	private static final String TAG = "TagLibUtil";
	public static void showToast(Context cx, String msg) {
		if (AppConstants.debugMode==true) {
			Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
		}
	}
	public static void logError(String error_msg) {
		if (AppConstants.debugMode==true) {
			Log.e(TAG, error_msg);
		}
	}
	public static void logDebug(String debug_msg) {
		if (AppConstants.debugMode==true) {
			Log.d(TAG, debug_msg);
		}
	}
	public static void logError(Class<?> tag, String error_msg) {
		if (AppConstants.debugMode==true) {
			// Prefixes the message with the class's full name, e.g. "<app.io.FileUtil>--msg", and
			// logs under the shared TAG.
			Log.e(TAG, "<" + tag.getName().toString() + ">--" + error_msg);
		}
	}
	public static void logDebug(Class<?> tag, String debug_msg) {
		if (AppConstants.debugMode==true) {
			Log.d(TAG, "<" + tag.getName().toString() + ">--" + debug_msg);
		}
	}
	/**
	 * Unlike the other overloads, this one logs under the caller's tag instead of TAG.
	 */
	public static void logDebug(String tag, String debug_msg) {
		if (AppConstants.debugMode==true) {
			Log.d(tag, debug_msg);
		}
	}
	
}
