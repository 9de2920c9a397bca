// Stand-in for the Huawei update SDK's offered upgrade: its version code and version name.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public final class ApkUpgradeInfo implements Serializable {
    private final int versionCode_;
    private final String version_;

    public ApkUpgradeInfo(int versionCode, String version) {
        this.versionCode_ = versionCode;
        this.version_ = version;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    public String getVersion_() {
        return version_;
    }
}
