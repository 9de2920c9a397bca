/*
 * Dispatches Android messages in one Handler class whose kind field picks the behaviour. Kind 0
 * forwards lines the service sends to a ClientConnection. Kind 1 is the service side: it registers
 * each new client binder in IpcRegistry and either forwards lines to the attached channel or, when
 * no channel is attached, answers directly. Kind 2 routes bundle-based download and install status
 * to a SilentUpdateWizard. Kind 3 performs queued input-buffer and parameter calls and records
 * only the first failure. Any other kind routes dialog button codes.
 */
package app.ipc;

import app.passkey.bridge.LogFormat;

import channel.ClientEventTask;

import e1.c_2;
import e1.d_2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.ui.SafeBundle;
import com.huawei.hms.update.ui.AbstractDialog;
import com.huawei.hms.update.ui.DownloadProgress;
import com.huawei.hms.update.ui.SilentUpdateWizard;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.brisafen.sk_ipc.SkIpcService;

import org.json.JSONObject;

/**
 * Fields are public and target is untyped. Its meaning depends on kind: a ClientConnection, an
 * SkIpcService, a SilentUpdateWizard, a d_2, or a WeakReference to a dialog.
 */
public final class MessageHandler extends Handler {
  public final int kind; public Object target;
  /**
   * Handler() with no looper binds to the calling thread's looper. Kind 4 falls through to the
   * default dialog branch.
   */
  public MessageHandler() { kind = 4; }
  public MessageHandler(Object target, Looper looper, int kind) { super(looper); this.kind = kind; this.target = target; }
  /**
   * Binds to the calling thread's looper, the same as the no-arg constructor.
   */
  public MessageHandler(SilentUpdateWizard wizard) { kind = 2; target = wizard; }
  @Override public final void handleMessage(Message msg) {
    try {
    switch (kind) {
      case 0: {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (msg.what == 1) {
          Bundle data = msg.getData();
          // Only what == 1 with a non-null "line" string is forwarded; every other message is
          // dropped without notice.
          String line = data != null ? data.getString("line") : null;
          if (line != null) {
            ClientConnection clientConn = (ClientConnection) target;
            // Posting through the connection's main-thread handler delivers the line as a
            // "clientLine" event in arrival order.
            clientConn.handler.post(new ClientEventTask(clientConn, line, "clientLine", 2));
          }
        }
        break;
      }
      case 1: {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (msg.what == 1) {
          SkIpcService service = (SkIpcService) target;
          // The sender's replyTo messenger both identifies the client and carries replies, so
          // messages without it are ignored.
          Messenger client = msg.replyTo;
          Bundle data = msg.getData();
          String line = data != null ? data.getString("line") : null;
          if (client != null && line != null && line.length() != 0) {
            IBinder binder = client.getBinder();
            // The id is wrapped in an ObjectRef because the same ref object is handed to
            // DeathListener, which reads it back when the binder dies.
            Ref.ObjectRef<Integer> id = new Ref.ObjectRef<>(); id.element = IpcRegistry.binders.get(binder);
            if (id.element == null) {
              // A binder not seen before gets the next id from the atomic counter. Both maps are
              // filled before linkToDeath, so a failed link can undo both through
              // removeConnection.
              IpcRegistry.binders.put(binder, id.element = IpcRegistry.nextId.getAndIncrement());
              IpcRegistry.connections.put(id.element, client);
              try {
                binder.linkToDeath(new DeathListener(1, id), 0);
              } catch (RemoteException _e) {
                IpcRegistry.removeConnection(id.element);
                // If linkToDeath fails, the client binder is already dead. The message is then
                // abandoned without a serverConnected event.
                break;
              }
              // serverConnected is posted once per binder, only on first contact, before that
              // first line is handled.
              IpcRegistry.postEvent(id.element, "serverConnected", null);
            }
            boolean answered = false;
            // With no channel attached, the service answers on its own. Example:
            // {"id":7,"method":"status"} with a stored identity true gets
            // {"id":7,"result":{"identity":true}}.
            if (IpcRegistry.channel == null) {
              // No channel attached: answer status requests from the stored state, reject everything else.
              JSONObject request = null;
              // Unparseable text leaves request null, which skips the status path and goes to the
              // error reply below.
              try { request = new JSONObject(line); } catch (Exception ignore) {}
              if (request != null && Intrinsics.areEqual(request.optString("method"), "status")) {
                int reqId = request.optInt("id", -1);
                if (reqId >= 0) {
                  // identity stays null unless the key exists, so an unset value is not reported
                  // as false.
                  SharedPreferences prefs = service.getSharedPreferences("sk_ipc_status", Context.MODE_PRIVATE);
                  Boolean identity = null;
                  if (prefs.contains("identity")) {
                    identity = prefs.getBoolean("identity", false);
                  }
                  if (identity != null) {
                    String reply = new JSONObject().put("id", reqId).put("result", new JSONObject().put("identity", identity.booleanValue())).toString();
                    Intrinsics.checkNotNullExpressionValue(reply, "toString(...)");
                    // If sendLine returns false, answered stays false and the client gets the
                    // unavailable error instead.
                    answered = IpcRegistry.sendLine(client, reply);
                  }
                }
              }
              if (!answered) {
                int reqId = -1;
                // Requests with no usable id, meaning a missing, negative or unparseable one, get
                // no reply at all. Example: {"id":3,"method":"x"} gets
                // {"id":3,"error":{"code":"unavailable",...}}.
                try { reqId = new JSONObject(line).optInt("id", -1); } catch (Exception ignore) {}
                if (reqId >= 0) {
                  JSONObject error = new JSONObject().put("code", "unavailable").put("message", "secret keeper is not running");
                  String reply = new JSONObject().put("id", reqId).put("error", error).toString();
                  Intrinsics.checkNotNullExpressionValue(reply, "toString(...)");
                  IpcRegistry.sendLine(client, reply);
                }
              }
            } else {
              // Once a channel is attached, every line goes to it as a serverLine event tagged
              // with the client's id, and no reply is sent here.
              IpcRegistry.postEvent(id.element, "serverLine", line);
            }
          }
        }
        break;
      }
      case 2: {
        SilentUpdateWizard wizard = (SilentUpdateWizard) target;
        // msg.obj is expected to be a Bundle. SafeBundle wraps it for the key reads below.
        SafeBundle bundle = new SafeBundle((Bundle) msg.obj);
        switch (msg.what) {
          case 102: {
            wizard.getClass();
            String pkgName = null;
            if (bundle.containsKey("UpgradePkgName")) {
              pkgName = bundle.getString("UpgradePkgName");
            }
            // The update only proceeds when the package name in the bundle equals the wizard's e
            // field and both progress keys are present.
            if (pkgName != null && pkgName.equals(wizard.e)
                && bundle.containsKey("UpgradeDownloadProgress") && bundle.containsKey("UpgradeAppName")) {
              int progress = bundle.getInt("UpgradeDownloadProgress");
              HMSLog.i("SilentUpdateWizard", "handlerDownloadProgress-progress is " + progress);
              wizard.h(20000);
              // The reported progress is capped at 99. The value 100 is shown only from the
              // install branch when status 2 arrives.
              if (progress >= 99) {
                progress = 99;
              }
              wizard.j = progress;
              if (wizard.b == null) {
                wizard.a(DownloadProgress.class);
              }
              AbstractDialog abstractDialog = wizard.b;
              if (abstractDialog != null) {
                ((DownloadProgress) abstractDialog).b(progress);
              }
            }
            break;
          }
          case 101: {
            wizard.getClass();
            String pkgName = null;
            if (bundle.containsKey("UpgradePkgName")) {
              pkgName = bundle.getString("UpgradePkgName");
            }
            if (pkgName != null && pkgName.equals(wizard.e) && bundle.containsKey("downloadtask.status")) {
              int status = bundle.getInt("downloadtask.status");
              LogFormat.logInt(status, "handleDownloadStatus-status is ", "SilentUpdateWizard");
              // Statuses 3, 5, 6 and 8 go to i. Status 4 calls h with 60000, and any other status
              // calls h with 20000.
              if (status == 3 || status == 5 || status == 6 || status == 8) {
                wizard.i(status);
              } else if (status == 4) {
                wizard.h(60000);
              } else {
                wizard.h(20000);
              }
            }
            break;
          }
          case 103: {
            wizard.getClass();
            if (bundle.containsKey("packagename") && bundle.containsKey("status")) {
              String pkgName = bundle.getString("packagename");
              int status = bundle.getInt("status");
              LogFormat.logInt(status, "handlerInstallStatus-status is ", "SilentUpdateWizard");
              if (pkgName != null && pkgName.equals(wizard.e)) {
                // For a matching package, status 2 clears all pending callbacks and messages on
                // the wizard's i handler and shows 100 before calling d. Statuses -1 and -2 go to
                // i, and anything else calls h with 60000.
                if (status == 2) {
                  wizard.i.removeCallbacksAndMessages(null);
                  AbstractDialog abstractDialog = wizard.b;
                  if (abstractDialog != null) {
                    ((DownloadProgress) abstractDialog).b(100);
                  }
                  wizard.d(0, wizard.d);
                } else if (status == -1 || status == -2) {
                  wizard.i(status);
                } else {
                  wizard.h(60000);
                }
              }
            }
            break;
          }
        }
        break;
      }
      case 3: {
        d_2 bufferQueue = (d_2) target;
        Object pooled = null;
        switch (msg.what) {
          case 1: {
            c_2 params = (c_2) msg.obj;
            int index = params.a;
            int size = params.b;
            long timeUs = params.d;
            int flags = params.e;
            try {
              bufferQueue.a.queueInputBuffer(index, 0, size, timeUs, flags);
            } catch (RuntimeException e) {
              // keep only the first pending error
              AtomicReference error = bufferQueue.d;
              // compareAndSet succeeds only when no error is stored yet. If it fails, get() is
              // non-null and the loop ends, so a later exception never replaces the first one.
              while (!error.compareAndSet(null, e) && error.get() == null) {}
            }
            pooled = params;
            break;
          }
          case 2: {
            c_2 params = (c_2) msg.obj;
            int index = params.a;
            MediaCodec.CryptoInfo info = params.c;
            long timeUs = params.d;
            int flags = params.e;
            try {
              // The secure-queue call is serialized on the static lock d_2.h across all instances.
              synchronized (d_2.h) {
                bufferQueue.a.queueSecureInputBuffer(index, 0, info, timeUs, flags);
              }
            } catch (RuntimeException e) {
              AtomicReference error = bufferQueue.d;
              while (!error.compareAndSet(null, e) && error.get() == null) {}
            }
            pooled = params;
            break;
          }
          case 3: bufferQueue.e.c(); break;
          case 4: {
            Bundle parameters = (Bundle) msg.obj;
            try {
              bufferQueue.a.setParameters(parameters);
            } catch (RuntimeException e) {
              AtomicReference error = bufferQueue.d;
              while (!error.compareAndSet(null, e) && error.get() == null) {}
            }
            break;
          }
          default: {
            AtomicReference error = bufferQueue.d;
            // An unknown what code is recorded as an IllegalStateException whose message is that
            // code, under the same first-error-only rule.
            IllegalStateException e = new IllegalStateException(String.valueOf(msg.what));
            while (!error.compareAndSet(null, e) && error.get() == null) {}
          }
        }
        // hand the parameter holder back to the shared pool
        if (pooled != null) {
          // Only the two queue-buffer cases set pooled, so their parameter holders go back to the
          // static pool under its own lock, even after a failed call.
          ArrayDeque pool = d_2.g;
          synchronized (pool) {
            pool.add(pooled);
          }
        }
        break;
      }
      default: {
        int which = msg.what;
        // The three DialogInterface button codes are negative (-1, -2, -3), so they cannot clash
        // with the dismiss code 1. If the weakly held dialog has been collected, the listener
        // receives null.
        if (which != DialogInterface.BUTTON_NEUTRAL && which != DialogInterface.BUTTON_NEGATIVE
            && which != DialogInterface.BUTTON_POSITIVE) {
          // The DialogInterface button codes go to the listener. Code 1
          // dismisses the dialog, and every other code is ignored.
          if (which == 1) ((DialogInterface) msg.obj).dismiss();
        } else {
          ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) target).get(), msg.what);
        }
      }
    }
    } catch (Throwable t) {
      // JSONObject.put declares the checked JSONException. This catch lets it, and any other
      // throwable, leave handleMessage unwrapped.
      throw MessageHandler.<RuntimeException>sneakyThrow(t);
    }
  }

  /** Rethrows a checked exception without wrapping it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown as it is. The return type only
    // lets callers write throw.
    throw (T) thrown;
  }
}
