/*
 * Adds nothing of its own; all answers come from CommonDeviceInfo and Build.
 */
package com.huawei.updatesdk.b.device;

public class PhoneDeviceInfo extends CommonDeviceInfo
{
}
