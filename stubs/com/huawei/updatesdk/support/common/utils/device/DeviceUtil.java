// Stand-in for the Huawei update SDK's device queries.
package com.huawei.updatesdk.support.common.utils.device;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.huawei.updatesdk.support.app.context.AppContext;

public final class DeviceUtil {

    /** 2 for a large screen (tablet), 0 for a phone. */
    public static int getDeviceType() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) return 0;
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 0;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
