/*
 * Logs at error level under one tag; the empty-string prefix makes a null message print as the
 * word null.
 */
package cyvolin.isoftweather.forecast.utility;

import android.util.Log;

/**
 * Error logging under one tag.
 */
public class DebugLog {
    private static final String TAG = "Weather";

    public static void loge(String message) {
        Log.e(TAG, "" + message);
    }

    public static void loge(Exception e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }
}
