// Stand-in for the Huawei update SDK's log.
package com.huawei.updatesdk.support.common;

import android.util.Log;

public final class SdkLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
