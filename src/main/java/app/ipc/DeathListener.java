/*
 * Handles binder death. Kind 0 disconnects a ClientConnection target. Any other kind reads a
 * connection id from a shared ObjectRef and removes that id from IpcRegistry.
 */
package app.ipc;

import android.os.IBinder;

import kotlin.jvm.internal.Ref;

/** Listens for binder death on either messenger-client side or server-client side. */
public final class DeathListener implements IBinder.DeathRecipient {
  public final int kind; public final Object target;
  public DeathListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }
  @Override public final void binderDied() {
    switch (kind) {
      case 0: ((ClientConnection) target).disconnect(); break;
      default: {
        // The id is read through the ref when death fires, not when the listener is built.
        Integer id = (Integer) ((Ref.ObjectRef) target).element;
        IpcRegistry.removeConnection(id);
      }
    }
  }
}
