/*
 * Sends SDK messages to Android logcat at debug, error or info level, all under the single tag
 * "Ads SDK".
 */
package tv.huan.music.advertising;

import android.util.Log;

public final class AdsLog {
    private AdsLog() {

    }

    private static final String TAG = "Ads SDK";

    public static void debugLog(String message) {
        Log.d(TAG, message);
    }

    public static void errorLog(String message) {
        Log.e(TAG, message);
    }

    public static void infoLog(String message) {
        Log.i(TAG, message);
    }
}
