// Stand-in for HMS' log.
package com.huawei.hms.support.log;

import android.util.Log;

public final class HMSLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
