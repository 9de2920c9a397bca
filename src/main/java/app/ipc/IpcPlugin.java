/*
 * Routes calls from Dart on the sk_ipc channel to IPC work on the client side, the server side, or
 * the file executor. Client connections live in the connections map under ids taken from
 * nextConnId, and their sends go through each connection's serviceMessenger. Server-side calls
 * read and change the static maps in IpcRegistry, and serverAttach publishes this channel there so
 * that queued events can reach Dart. File tasks run on the single-thread executor and take the
 * pending Result with them. Detaching clears the registry channel, unbinds every client connection
 * and shuts the executor down.
 */
package app.ipc;

import channel.ClientEventTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The {@code sk_ipc} method channel: thin dispatch over the IPC primitives —
 * bind/unbind, send, close, file exchange and app launching. Events to Dart
 * are fired through {@link IpcRegistry}.
 */
public final class IpcPlugin implements FlutterPlugin, MethodCallHandler {

    /**
     * Created on attach and handed to each ClientConnection; it reaches IpcRegistry only through
     * serverAttach.
     */
    public MethodChannel channel;
    public Context context;

    /**
     * An entry is added only after bindService returns true, and it is removed here by clientClose
     * or by detaching from the engine.
     */
    public final HashMap<Integer, ClientConnection> connections = new HashMap<>();
    /**
     * Ids start at 1, and a failed bind still uses one up, so a failure on id 3 means the next
     * bind gets id 4.
     */
    public int nextConnId = 1;

    /**
     * With one worker thread, exportFile, importFile and sweepExchange tasks run one at a time in
     * the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // This is the application context rather than an activity, which is why launchApp must add
        // FLAG_ACTIVITY_NEW_TASK.
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "sk_ipc");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // Clearing this makes any EventDispatch still queued see a channel mismatch and drop its
        // event instead of calling into a detached channel.
        IpcRegistry.channel = null;
        for (ClientConnection c : connections.values()) {
            c.unbind();
        }
        connections.clear();
        // Tasks already queued still finish, but no new ones are accepted.
        executor.shutdown();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // A null method name becomes "", which matches no case and falls to notImplemented.
        switch (str(call.method)) {
            case "clientBind": {
                String pkg = str(call.argument("package"));
                // A missing package argument arrives here as "" and is rejected before an id is
                // taken.
                if (pkg.isEmpty()) {
                    result.error("bad_request", "package is required", null);
                    return;
                }
                int connId = nextConnId++;
                ClientConnection client = new ClientConnection(
                        context, connId, channel, new ConnectionRemover(this, connId));
                /* Set the pending result before binding so the connection can answer it. */
                client.connectCallback = result;
                Intent intent = new Intent("net.brisafen.ipc.BIND").setPackage(pkg);
                // BIND_ALLOW_ACTIVITY_STARTS is added only on API 34 and later; older devices bind
                // with BIND_AUTO_CREATE alone.
                int flags = Context.BIND_AUTO_CREATE
                        | (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                                ? Context.BIND_ALLOW_ACTIVITY_STARTS : 0);
                boolean ok;
                try {
                    ok = context.bindService(intent, client, flags);
                } catch (SecurityException e) {
                    ok = false;
                }
                if (!ok) {
                    // Clearing the callback leaves the error below as the only reply, since a
                    // Result may be answered once.
                    client.connectCallback = null;
                    // A failed bind is still released, as bindService asks.
                    client.unbind();
                }
                if (ok) {
                    // No reply is sent on success; the pending connectCallback is left for the
                    // connection to answer.
                    connections.put(connId, client); // bind in flight
                } else {
                    result.error("unavailable", "bindService failed for " + pkg, null);
                }
                break;
            }
            case "clientSend": {
                // A missing connId becomes -1, which no connection has because ids start at 1, so
                // the reply is false.
                int connId = num(call.argument("connId"));
                String line = str(call.argument("line"));
                ClientConnection client = connections.get(connId);
                Messenger messenger = client == null ? null : client.serviceMessenger;
                boolean sent = false;
                if (messenger != null) {
                    try {
                        Message msg = Message.obtain(null, 1);
                        Bundle data = new Bundle();
                        data.putString("line", line);
                        msg.setData(data);
                        // replyTo lets the service answer this client; server-side sends through
                        // IpcRegistry.sendLine set no replyTo.
                        msg.replyTo = client.replyMessenger;
                        messenger.send(msg);
                        sent = true;
                    } catch (RemoteException e) {
                        // The send failed, so the connection is disconnected and the reply stays
                        // false.
                        client.disconnect();
                    }
                }
                result.success(sent);
                break;
            }
            case "clientClose": {
                int connId = num(call.argument("connId"));
                // The entry is removed before unbinding, so later sends with this id find nothing;
                // an unknown id is a no-op that still succeeds.
                ClientConnection client = connections.remove(connId);
                if (client != null) client.unbind();
                result.success(null);
                break;
            }
            case "serverAttach":
                // The Dart listener just registered its handler; replay a
                // "serverConnected" event for every live connection so it learns
                // about connections made before it attached.
                IpcRegistry.channel = channel;
                // Each event is posted with the channel just stored above, so it passes the check
                // in EventDispatch.
                for (int connId : IpcRegistry.connections.keySet()) {
                    IpcRegistry.postEvent(connId, "serverConnected", null);
                }
                result.success(null);
                break;
            case "serverDetach":
                // Stop firing events into the Dart handler; sends keep working via IpcRegistry.
                IpcRegistry.channel = null;
                result.success(null);
                break;
            case "serverSend": {
                int connId = num(call.argument("connId"));
                String line = str(call.argument("line"));
                // Server ids come from IpcRegistry, a separate id space from the client
                // connections map.
                Messenger messenger = IpcRegistry.connections.get(connId);
                boolean sent = false;
                if (messenger != null) {
                    sent = IpcRegistry.sendLine(messenger, line);
                    if (!sent) {
                        // A dead messenger removes the connection, which fires serverDisconnected
                        // only if a channel is attached.
                        IpcRegistry.removeConnection(connId);
                    }
                }
                result.success(sent);
                break;
            }
            case "serverClose": {
                // Forget connId and its binder without firing serverDisconnected.
                Messenger messenger = IpcRegistry.connections.remove(num(call.argument("connId")));
                if (messenger != null) {
                    // The binder entry is dropped too, keeping binders in step with connections.
                    IpcRegistry.binders.remove(messenger.getBinder());
                }
                result.success(null);
                break;
            }
            case "selfPackage": result.success(context.getPackageName()); break;
            case "setStatusMarker": {
                // Persist the identity flag into the shared sk_ipc_status preferences.
                SharedPreferences status =
                        context.getSharedPreferences("sk_ipc_status", Context.MODE_PRIVATE);
                Boolean identityArg = call.argument("identity");
                // An absent identity argument is stored as false.
                boolean identity = identityArg != null ? identityArg : false;
                // apply writes to disk in the background, so success is replied before the write
                // finishes.
                status.edit().putBoolean("identity", identity).apply();
                result.success(null);
                break;
            }
            case "launchApp":
                result.success(launchApp(str(call.argument("package"))));
                break;
            case "bringToFront": {
                // Bring this app's own task to the front via its launch intent.
                String packageName = context.getPackageName();
                result.success(launchApp(packageName));
                break;
            }
            case "exportFile":
                // The Result is not answered here; it is handed into the task, which runs off the
                // main thread.
                executor.execute(
                        new ClientEventTask(
                                new FileUriCopier(
                                        this,
                                        str(call.argument("path")),
                                        str(call.argument("grantTo"))),
                                this, result, 3));
                break;
            case "importFile":
                String uri = str(call.argument("uri"));
                // A missing uri argument is passed on as "".
                executor.execute(new ClientEventTask(new MultiTask(0, this, uri), this, result, 3));
                break;
            case "sweepExchange":
                executor.execute(new ClientEventTask(new ServiceFactory(0, this), this, result, 3));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Launch {@code pkg} via its launch intent. Returns false (rather than
     * throwing) if the package has no launch intent or can't be started.
     */
    public boolean launchApp(String pkg) {
        // Returns null when the package has no launchable activity, which gives false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) return false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String str(Object v) {
        // Maps a missing argument to "" so that callers test with isEmpty instead of null checks.
        return v == null ? "" : (String) v;
    }

    private static int num(Object v) {
        // Maps a missing argument to -1, an id that is never assigned.
        return v == null ? -1 : (Integer) v;
    }
}
