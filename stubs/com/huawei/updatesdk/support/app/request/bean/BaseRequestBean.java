// Stand-in for the Huawei update SDK's request bean base.
package com.huawei.updatesdk.support.app.request.bean;

public class BaseRequestBean {
}
