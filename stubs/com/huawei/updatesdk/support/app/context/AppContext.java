// Stand-in for the Huawei update SDK's holder of the application context.
package com.huawei.updatesdk.support.app.context;

import android.content.Context;

public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Context context;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
