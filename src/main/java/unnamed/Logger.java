/*
 * Writes debug messages to logcat under one fixed app tag.
 */
package unnamed;

import android.util.Log;

public class Logger {
    private static final String TAG = "LalaCamera";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
