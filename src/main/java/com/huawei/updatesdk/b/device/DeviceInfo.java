/*
 * Base for device-specific descriptions: subclasses supply raw queries, and getManufacturer and
 * getModel cache each result in a field, falling back to the Build values.
 */
package com.huawei.updatesdk.b.device;

import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public abstract class DeviceInfo
{
    public String manufacturer;

    public String model;

    public String getManufacturer()
    {
        if (!TextUtils.isEmpty(manufacturer))
        {
            return manufacturer;
        }
        manufacturer = queryManufacturer();
        // An empty result, even after the Build fallback, leaves the field empty, so the next call
        // queries again.
        if (TextUtils.isEmpty(manufacturer))
        {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    public String getModel()
    {
        if (!TextUtils.isEmpty(model))
        {
            return model;
        }
        model = queryModel();
        // "unknown" is treated like an empty model; e.g. queryModel returning "unknown" yields
        // Build.MODEL.
        if ((TextUtils.isEmpty(model)) || (TextUtils.equals(model, "unknown")))
        {
            model = Build.MODEL;
        }
        return model;
    }

    public abstract String queryManufacturer();

    public abstract String queryModel();

    public abstract String queryBrand();

    public abstract List<String> listFeatures();

}
