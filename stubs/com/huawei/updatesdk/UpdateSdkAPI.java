// Stand-in for the Huawei update SDK's entry point. checkAppUpdate does the client's part for real (context, request
// bean, the target's signature and key sets); the store itself is a service, so it answers
// "no update" unless a test's own call sets an offer or a store error.
package com.huawei.updatesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.b.a.keyset.KeySetCache;
import com.huawei.updatesdk.b.a.signature.SignatureCache;
import com.huawei.updatesdk.b.init.AppInitializer;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;
import com.huawei.updatesdk.support.app.context.AppContext;

public final class UpdateSdkAPI {
    public static ApkUpgradeInfo offer;
    public static Integer storeError;

    public static void checkAppUpdate(Context context, UpdateParams params, CheckUpdateCallBack callback) {
        AppContext.getInstance().setContext(context.getApplicationContext());
        new AppInitializer();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(params.getTargetPkgName(), 0);
            SignatureCache.getInstance().getPackageSignature(info);
            KeySetCache.getInstance().getKeySets(info);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onUpdateStoreError(-1);
            return;
        }
        // Replies at once on the calling thread, while the real SDK asks the store over the
        // network and calls back later.
        if (storeError != null) {
            callback.onMarketStoreError(storeError);
            return;
        }
        Intent result = new Intent();
        if (offer != null) result.putExtra("updatesdk_update_info", offer);
        callback.onUpdateInfo(result);
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        // Only shows the version name in a plain dialog, while the SDK's own update dialog offers
        // to download and install the update.
        new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage(info.getVersion_())
                .setCancelable(!forceUpdate)
                .show();
    }
}
