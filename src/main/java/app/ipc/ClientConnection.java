package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;

import channel.ClientEventTask;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.internal.Intrinsics;

/**
 * One client's binding to the sk-ipc service. It exchanges lines with the service over
 * `Messenger`s and surfaces the service's life as events. A death of the service end is fatal to
 * this connection (it is unbound and de-registered).
 */
public final class ClientConnection implements ServiceConnection {
  public final Context context;
  public final int clientId;
  /**
   * The ids passed in let the plugin remove this connection and report it through connectCallback.
   */
  public final MethodChannel channel;
  public final ConnectionRemover disconnectCallback;
  public final Handler handler;
  public final Messenger replyMessenger;
  public Messenger serviceMessenger;
  public boolean closed;
  public Result connectCallback;

  public ClientConnection(Context context, int clientId, MethodChannel channel, ConnectionRemover disconnectCallback) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(channel, "channel");
    this.context = context;
    this.clientId = clientId;
    this.channel = channel;
    this.disconnectCallback = disconnectCallback;
    handler = new Handler(Looper.getMainLooper());
    replyMessenger = new Messenger(new MessageHandler(this, Looper.getMainLooper(), 0));
  }

  /** Unbind from the service (idempotent). */
  public final void unbind() {
    // The closed flag makes repeat calls no-ops, and unbindService failures are swallowed.
    if (!closed) {
      closed = true;
      serviceMessenger = null;
      try { context.unbindService(this); } catch (Exception ignore) {}
    }
  }

  /** The service went away: surface it and de-register this connection. */
  public final void disconnect() {
    // After one full disconnect both conditions hold. A later binderDied or onServiceDisconnected
    // then does nothing.
    if (serviceMessenger == null && closed) return;
    serviceMessenger = null;
    handler.post(new ClientEventTask(this, null, "clientDisconnected", 2));
    // Removal from the registry happens before unbinding.
    disconnectCallback.invoke();
    unbind();
  }

  @Override public final void onServiceConnected(ComponentName name, IBinder service) {
    if (service == null) return;
    serviceMessenger = new Messenger(service);
    try {
      // If the service is already dead, linkToDeath throws. That is handled as an immediate
      // disconnect.
      service.linkToDeath(new DeathListener(0, this), 0);
    } catch (RemoteException _e) {
      disconnect();
      return;
    }
    Result cb = connectCallback;
    if (cb != null) cb.success(clientId);
    // The connect callback fires at most once. Reconnects do not fire it again.
    connectCallback = null;
  }

  @Override public final void onServiceDisconnected(ComponentName name) { disconnect(); }
}
