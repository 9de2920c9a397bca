/*
 * Implements the Play update store. The manager behind playManager is created on first use from a
 * ServiceFactory. Each check or start asks it for a task via a(), hands c an UpdateTask wrapped in
 * a ChannelCallback (kind 3 for a check, kind 2 for a start), and hands b the bare callback or a
 * FailureListener. openUrl opens a market link and returns Unit, or a Result failure when no
 * activity handles it.
 */
package app.storeupdate;

import app.ipc.ServiceFactory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.Unit;

import l3.j;

import net.brisafen.app.MainActivity;

public final class PlayStore implements UpdateStore {
    public final MainActivity activity;
    public final Lazy playManager;

    public PlayStore(MainActivity mainActivity) {
        this.activity = mainActivity;
        ServiceFactory factory = new ServiceFactory(4, this);
        // LazyKt.lazy defers creating the manager until the first getValue call and, in its
        // default mode, synchronizes that creation so only one instance is built.
        this.playManager = LazyKt.lazy(factory);
    }

    @Override
    public String getStoreName() { return "play"; }

    @Override
    public void checkForUpdate(StoreUpdateStep callback) {
        j info = ((m3.e_2) this.playManager.getValue()).a();
        info.c(l3.g_2.a, new ChannelCallback(
                18, new UpdateTask(3, this, callback)
        ));
        info.b(new ChannelCallback(19, callback));
    }

    @Override
    public void startUpdate(StoreUpdateStep callback) {
        j info = ((m3.e_2) this.playManager.getValue()).a();

        info.c(l3.g_2.a, new ChannelCallback(
                17, new UpdateTask(2, callback, this)
        ));
        // Unlike checkForUpdate, which passes the callback directly, the start path gives b a
        // FailureListener that also holds this store.
        info.b(new FailureListener(18, callback, this));
    }

    public Object openUrl(String url) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
            );
            activity.startActivity(intent);
            return Unit.INSTANCE;
        } catch (ActivityNotFoundException error) {
            return ResultKt.createFailure(error);
        }
    }

}
