/*
 * Answers the device queries straight from android.os.Build, so each value stays fixed for the
 * life of the process. It reports no features: the list is always empty and immutable.
 */
package com.huawei.updatesdk.b.device;

import android.os.Build;

import java.util.Collections;
import java.util.List;

/** A device described by its Build values. */
public class CommonDeviceInfo extends DeviceInfo
{
    @Override
    public String queryManufacturer()
    {
        return Build.MANUFACTURER;
    }

    @Override
    public String queryModel()
    {
        return Build.MODEL;
    }

    @Override
    public String queryBrand()
    {
        return Build.BRAND;
    }

    @Override
    public List<String> listFeatures()
    {
        return Collections.emptyList();
    }
}
