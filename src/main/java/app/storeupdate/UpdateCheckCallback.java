/*
 * Adapts the Huawei SDK's CheckUpdateCallBack to a single Function1. Store and update errors
 * become Result failures wrapping an IllegalStateException that carries the SDK's code,
 * onUpdateInfo delivers upgrade info, null or a failure, and onMarketInstallInfo does nothing.
 */
package app.storeupdate;

import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

/**
 * Forwards the outcome of an AppGallery update check to a listener as a result.
 */
public final class UpdateCheckCallback implements CheckUpdateCallBack {
    public final Function1 callback;

    public UpdateCheckCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onMarketInstallInfo(Intent intent) { }

    @Override
    public void onMarketStoreError(int errorCall) {
        Throwable cause = new IllegalStateException("AppGallery store error " + errorCall);
        Object failure = ResultKt.createFailure(cause);

        this.callback.invoke(failure);
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        if (intent == null) {
            // A null intent is passed on as null rather than as a failure, so UpdateTask treats it
            // as having no upgrade info.
            this.callback.invoke(null);
            return;
        }
        // -1 is the default when no failcause extra is present.
        int rtnCode = intent.getIntExtra("failcause", -1);
        Serializable updateInfo = intent.getSerializableExtra("updatesdk_update_info");
        ApkUpgradeInfo apkUpgradeInfo = updateInfo instanceof ApkUpgradeInfo ? (ApkUpgradeInfo) updateInfo : null;

        // A failure is reported only when there is no upgrade info and a failcause is present; for
        // example, failcause 3 without info gives "AppGallery check failed: 3 " followed by the
        // failreason extra, or "null" if that extra is absent. When info is present, any failcause
        // is ignored.
        if (apkUpgradeInfo == null && rtnCode != -1) {
            Throwable cause = new IllegalStateException(
                    "AppGallery check failed: " + rtnCode + " " + intent.getStringExtra("failreason")
            );
            Object failure = ResultKt.createFailure(cause);
            this.callback.invoke(failure);
        } else {
            // Reached with null when there is neither info nor a failcause, so the listener sees
            // "no upgrade" instead of an error.
            this.callback.invoke(apkUpgradeInfo);
        }
    }

    @Override
    public void onUpdateStoreError(int code) {
        Throwable cause = new IllegalStateException("AppGallery update error " + code);
        Object failure = ResultKt.createFailure(cause);

        this.callback.invoke(failure);
    }
}
