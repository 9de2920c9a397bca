/*
 * Adds nothing of its own; queries resolve to CommonDeviceInfo's Build-based answers.
 */
package com.huawei.updatesdk.b.device;

public class TabletDeviceInfo extends CommonDeviceInfo
{
}
