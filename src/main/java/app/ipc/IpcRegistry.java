package app.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide registry bridging the server-side connections to the Flutter
 * channel attached by {@link IpcPlugin}, holding the live connections and
 * their binders.
 */
public abstract class IpcRegistry {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * postEvent reads this once into a local, so a concurrent clear can't null it between the
     * check and the post.
     */
    public static MethodChannel channel; /* set by IpcPlugin on serverAttach, cleared on detach */
    public static final ConcurrentHashMap<Integer, Messenger> connections = new ConcurrentHashMap<>();
    /* binders of the live connections */
    public static final ConcurrentHashMap<IBinder, Integer> binders = new ConcurrentHashMap<>();
    public static final AtomicInteger nextId = new AtomicInteger(1);

    /** Post a connection event to the main thread; no-op when no channel is attached. */
    public static void postEvent(int connId, String method, String line) {
        MethodChannel ch = channel;
        if (ch == null) return; /* no Dart listener registered — nothing to fire into */
        mainHandler.post(new EventDispatch(ch, connId, line, method));
    }

    /** Detach connId + its binder, fire serverDisconnected. Idempotent. */
    public static void removeConnection(int connId) {
        // The atomic remove decides who fires. Only the call that actually removed the entry posts
        // serverDisconnected, even under concurrent calls.
        Messenger m = connections.remove(connId);
        if (m == null) return;
        IBinder binder = m.getBinder();
        binders.remove(binder);
        postEvent(connId, "serverDisconnected", null);
    }

    /** Send a line frame on an established connection (false if dead). */
    public static boolean sendLine(Messenger messenger, String line) {
        try {
            Message msg = Message.obtain(null, 1);
            Bundle data = new Bundle();
            data.putString("line", line);
            msg.setData(data);
            messenger.send(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
