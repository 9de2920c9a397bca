/*
 * logInt writes the prefix and then the number at info level under the tag; concat joins two
 * strings in order.
 */
package app.passkey.bridge;

import android.util.Log;

/** Small string helpers for log lines and messages. */
public final class LogFormat {
    public static void logInt(int value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
