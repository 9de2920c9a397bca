/*
 * Request bean whose constructor reads build version, model, network type, locale, region,
 * manufacturer, channel and version once each, using the context from AppContext. Every return
 * value is discarded, so any effect comes from the calls themselves.
 */
package com.huawei.updatesdk.b.init;

import android.content.Context;

import com.huawei.updatesdk.b.device.DeviceFactory;
import com.huawei.updatesdk.b.device.DeviceInfo;
import com.huawei.updatesdk.service.settings.ServiceSettings;
import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.support.app.request.bean.BaseRequestBean;
import com.huawei.updatesdk.support.common.utils.device.DeviceUtil;

public class AppInitializer extends BaseRequestBean
{
    public AppInitializer()
    {
        Context context = AppContext.getInstance()
            .getContext();
        DeviceUtil.getBuildVersion();
        // This may create the DeviceFactory singleton; the getModel and getManufacturer calls then
        // fill its cached fields.
        DeviceInfo deviceInfo = DeviceFactory.getInstance();
        deviceInfo.getModel();
        DeviceUtil.getNetType(context);
        DeviceUtil.getLocale(context);
        ServiceSettings.getInstance()
            .getRegion();
        deviceInfo.getManufacturer();
        ServiceSettings.getInstance()
            .getChannel();
        ServiceSettings.getInstance()
            .getVersion();
    }
}
