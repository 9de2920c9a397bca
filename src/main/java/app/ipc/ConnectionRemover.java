/*
 * Acts as a zero-argument callback that removes one connection id from its holder's connections
 * collection when invoked, then returns Unit.
 */
package app.ipc;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectionRemover implements Function0 {
  public final IpcPlugin holder; public final int connectionId;
  public ConnectionRemover(IpcPlugin holder, int connectionId) {
    this.holder = holder;
    this.connectionId = connectionId;
  }
  @Override public final Object invoke() {
    holder.connections.remove(Integer.valueOf(connectionId));
    return Unit.INSTANCE;
  }
}
