/*
 * Picks and lazily creates the single DeviceInfo implementation for the running device. The device
 * type from DeviceUtil is looked up in a static table of classes, the class is instantiated by
 * reflection, and PhoneDeviceInfo is used when the type is unmapped or instantiation fails.
 */
package com.huawei.updatesdk.b.device;

import com.huawei.updatesdk.support.common.SdkLog;
import com.huawei.updatesdk.support.common.utils.device.DeviceUtil;

import java.util.HashMap;

public class DeviceFactory
{
    public static DeviceInfo instance;
    /**
     * Keys are device type integers: 0 and 4 map to the phone class, 3 and 7 to the common class;
     * any other value falls back to PhoneDeviceInfo.
     */
    public final static HashMap deviceClasses = new HashMap();

    static
    {
        deviceClasses.put(3, CommonDeviceInfo.class);
        deviceClasses.put(1, InkScreenDeviceInfo.class);
        deviceClasses.put(2, TabletDeviceInfo.class);
        deviceClasses.put(0, PhoneDeviceInfo.class);
        deviceClasses.put(4, PhoneDeviceInfo.class);
        deviceClasses.put(7, CommonDeviceInfo.class);
    }

    /**
     * Synchronized, so concurrent first calls create one instance; afterwards the cached instance
     * is returned without reading the device type again.
     */
    public static synchronized DeviceInfo getInstance()
    {
        if (null != instance)
        {
            return instance;
        }
        SdkLog.info("DeviceImplFactory", "deviceType: " + DeviceUtil.getDeviceType());
        Class<? extends DeviceInfo> deviceClass = (Class) deviceClasses
            .get(DeviceUtil.getDeviceType());
        if (null != deviceClass)
        {
            try
            {
                // newInstance needs an accessible no-argument constructor; otherwise the catch
                // falls back to PhoneDeviceInfo.
                instance = deviceClass.newInstance();
            }
            catch (Throwable e)
            {
                instance = new PhoneDeviceInfo();
                SdkLog.error("DeviceImplFactory",
                    "createDeviceInfo error and create " + "default phone deviceinfo");
            }
        }
        else
        {
            instance = new PhoneDeviceInfo();
        }
        return instance;
    }
}
