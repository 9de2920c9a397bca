// Stand-in for the Huawei update SDK's update check parameters.
package com.huawei.updatesdk.service.otaupdate;

public final class UpdateParams {
    private final String targetPkgName;

    private UpdateParams(String targetPkgName) {
        this.targetPkgName = targetPkgName;
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public static final class Builder {
        private String targetPkgName;

        public Builder setTargetPkgName(String name) {
            this.targetPkgName = name;
            return this;
        }

        public UpdateParams build() {
            return new UpdateParams(targetPkgName);
        }
    }
}
