// Stand-in for the Huawei update SDK's service settings.
package com.huawei.updatesdk.service.settings;

import java.util.Locale;

public final class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public String getChannel() {
        return "";
    }

    public String getVersion() {
        return "";
    }
}
