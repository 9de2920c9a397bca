/*
 * Creates one Messenger in onCreate, with a MessageHandler on the main looper built with the
 * argument 1, and hands its binder to every client that binds. All incoming messages therefore
 * land on that single handler in arrival order.
 */
package net.brisafen.sk_ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import app.ipc.MessageHandler;

/** The sk-ipc service other apps bind with action "net.brisafen.ipc.BIND". */
public final class SkIpcService extends Service {
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(new MessageHandler(this, getMainLooper(), 1));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
