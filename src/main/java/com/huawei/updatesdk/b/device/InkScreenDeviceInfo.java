/*
 * Adds nothing: every query falls through to CommonDeviceInfo's Build values.
 */
package com.huawei.updatesdk.b.device;

public class InkScreenDeviceInfo extends CommonDeviceInfo
{
}
