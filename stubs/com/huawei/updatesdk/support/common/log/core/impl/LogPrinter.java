// Stand-in for the Huawei update SDK's log printer.
package com.huawei.updatesdk.support.common.log.core.impl;

import android.util.Log;

public final class LogPrinter {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
