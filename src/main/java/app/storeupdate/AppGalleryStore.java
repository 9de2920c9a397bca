/*
 * Implements the AppGallery update store on top of the Huawei update SDK. checkForUpdate and
 * startUpdate both go through checkUpdate; they differ only in the UpdateTask kind, which receives
 * the check outcome from UpdateCheckCallback and reports to the caller's StoreUpdateStep.
 * openStorePage is the fallback that sends the user to the store page through an appmarket link.
 */
package app.storeupdate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.brisafen.app.MainActivity;

public final class AppGalleryStore implements UpdateStore {
    public final MainActivity activity;

    public AppGalleryStore(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public String getStoreName() { return "appGallery"; }

    @Override
    public void checkForUpdate(StoreUpdateStep callback) {
        // Kind 1 turns the check result into a version-code Pair, while kind 0 (startUpdate) shows
        // the SDK dialog or falls back to the store page.
        this.checkUpdate(new UpdateTask(1, callback, this));
    }

    @Override
    public void startUpdate(StoreUpdateStep callback) {
        this.checkUpdate(new UpdateTask(0, callback, this));
    }

    public void checkUpdate(Function1 callback) {
        try {
            UpdateParams params = new UpdateParams.Builder()
                    .setTargetPkgName(activity.getPackageName())
                    .build();
            UpdateSdkAPI.checkAppUpdate(
                    activity,
                    params,
                    new UpdateCheckCallback(callback)
            );
        } catch (Throwable error) {
            // A synchronous throw from building the params or starting the check reaches the same
            // callback as a Kotlin Result failure, so callers handle errors on one path.
            Object failure = ResultKt.createFailure(error);
            callback.invoke(failure);
        }
    }

    /**
     * Returns Unit on success, or a failure object instead of throwing when no app handles the
     * appmarket link.
     */
    public Object openStorePage() {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("appmarket://details?id=" + activity.getPackageName())
            );
            activity.startActivity(intent);
            return Unit.INSTANCE;
        } catch (ActivityNotFoundException error) {
            return ResultKt.createFailure(error);
        }
    }
}
