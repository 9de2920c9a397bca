/*
 * Function1 that turns a store's raw update result into the value a StoreUpdateStep expects,
 * chosen by kind. Kinds 0 and 1 serve AppGallery: 0 starts an update by showing the SDK dialog or
 * falling back to the store page, and 1 builds a (version code, version name) Pair. Kind 2 starts
 * a Play update through an intent sender or the market page, and any other kind builds a Play
 * version Pair. A NameNotFoundException from looking up the app's own package is rethrown
 * unchecked.
 */
package app.storeupdate;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.brisafen.app.MainActivity;

public final class UpdateTask implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * For kinds 0, 1 and 2, first is the StoreUpdateStep and second is the store; other kinds swap
     * them, matching how PlayStore.checkForUpdate builds kind 3.
     */
    public UpdateTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object result) {
        try {
            switch (this.kind) {
                case 0:
                    // A failure becomes null here. A failed check then falls through to opening
                    // the store page, the same as when no upgrade info is found.
                    Object value = result;
                    if (value instanceof Result.Failure) {
                        value = null;
                    }

                    ApkUpgradeInfo apkUpgradeInfo = (ApkUpgradeInfo) value;
                    Object unit = Unit.INSTANCE;
                    final StoreUpdateStep step = (StoreUpdateStep) this.first;
                    final AppGalleryStore appGalleryStore = (AppGalleryStore) this.second;
                    if (apkUpgradeInfo == null) {
                        // openStorePage yields Unit or a failure, and the step receives whichever
                        // it returns.
                        Object storePageResult = appGalleryStore.openStorePage();

                        step.invoke(storePageResult);
                        return unit;
                    }
                    try {
                        // A throw anywhere in this try falls back to the store page below.
                        UpdateSdkAPI.showUpdateDialog(appGalleryStore.activity, apkUpgradeInfo, false);
                        step.invoke(unit);
                    } catch (Throwable dialogError) {
                        Object storePageResult2 = appGalleryStore.openStorePage();
                        step.invoke(storePageResult2);
                    }
                    return unit;
                case 1:
                    final StoreUpdateStep step2 = (StoreUpdateStep) this.first;
                    final Context context = ((AppGalleryStore) this.second).activity;
                    Object checkValue = result;
                    // A failure is passed to the step unchanged.
                    if (!(checkValue instanceof Result.Failure)) {
                        ApkUpgradeInfo apkUpgradeInfo2 = (ApkUpgradeInfo) checkValue;
                        // A null info gives 0, so for any positive installed code the check takes
                        // the else branch.
                        long availableVersionCode = apkUpgradeInfo2 == null ? 0L : apkUpgradeInfo2.getVersionCode_();
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // getLongVersionCode exists from API 28 (P); older versions read the int
                        // versionCode field instead.
                        long installedVersionCode = sdkInt >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                        String version_ = "";
                        // For example, available 120 and installed 115 give Pair(120L, version
                        // name or ""), while available 115 gives Pair(115L, "") from the installed
                        // code.
                        if (availableVersionCode > installedVersionCode) {
                            Long boxedVersionCode = Long.valueOf(availableVersionCode);
                            if (apkUpgradeInfo2 != null) {
                                String version = apkUpgradeInfo2.getVersion_();
                                if (version != null) {
                                    version_ = version;
                                }
                            }
                            checkValue = new Pair(boxedVersionCode, version_);
                        } else {
                            // The package info is fetched again, and the result is the installed
                            // code with an empty name.
                            PackageInfo packageInfo2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            Long currentVersionCode = sdkInt >= Build.VERSION_CODES.P ? packageInfo2.getLongVersionCode() : packageInfo2.versionCode;
                            checkValue = new Pair(currentVersionCode, "");
                        }
                    }
                    step2.invoke(checkValue);
                    return Unit.INSTANCE;
                case 2:
                    m3.a_2 appUpdateInfo = (m3.a_2) result;
                    final StoreUpdateStep step3 = (StoreUpdateStep) this.first;
                    final PlayStore playStore = (PlayStore) this.second;
                    MainActivity mainActivity2 = playStore.activity;
                    PendingIntent immediateIntent = appUpdateInfo.c;
                    boolean immediateUpdateAllowed = immediateIntent != null;
                    Object startResult = Unit.INSTANCE;
                    // The intent sender is used only when field b is 2 and c is non-null; any
                    // other combination opens the Play market page through openUrl.
                    if (appUpdateInfo.b == 2 && immediateUpdateAllowed) {
                        try {
                            playStore.playManager.getValue();
                            // The immediate update flow is launched only once per update info.
                            if (immediateIntent != null && !appUpdateInfo.d) {
                                appUpdateInfo.d = true;
                                // 23053 is the request code the activity receives back with the
                                // flow's result.
                                mainActivity2.startIntentSenderForResult(immediateIntent.getIntentSender(), 23053,
                                        null, 0, 0, 0, null);
                            }
                            // The step gets Unit even when d was already set and nothing was
                            // launched, so a repeated start still reports success.
                            step3.invoke(startResult);
                        } catch (Exception e) {
                            // A launch error such as IntentSender.SendIntentException reaches the
                            // step as a Result failure.
                            Object failure = ResultKt.createFailure(e);
                            step3.invoke(failure);
                        }
                        // invoke returns Unit on every path, so the real outcome reaches the
                        // caller only through step3.
                        return startResult;
                    }
                    Object urlResult = playStore.openUrl("market://details?id=" + mainActivity2.getPackageName());
                    step3.invoke(urlResult);
                    return startResult;
                default:
                    m3.a_2 appUpdateInfo2 = (m3.a_2) result;
                    StoreUpdateStep step4 =
                            (StoreUpdateStep) this.second;
                    long versionCode;
                    // When b is 2, the version code is taken from a; otherwise the installed code
                    // is used. For example, a = 130 with b = 2 gives Pair(130L, ""). The version
                    // name is always empty on this path.
                    if (appUpdateInfo2.b == 2) {
                        versionCode = appUpdateInfo2.a;
                    } else {
                        final MainActivity activity4 =
                                ((PlayStore) this.first).activity;
                        PackageInfo packageInfo3 = activity4.getPackageManager().getPackageInfo(activity4.getPackageName(), 0);
                        versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo3.getLongVersionCode() : packageInfo3.versionCode;
                    }
                    step4.invoke(new Pair(Long.valueOf(versionCode), ""));
                    return Unit.INSTANCE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package declares NameNotFoundException, which invoke()
            // cannot declare, so it is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unwrapped, and the declared RuntimeException return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
