// Stand-in for the Flutter engine's event sink: a is set once the stream has ended, b is its handler.
package H5;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class h_2 {
    public final AtomicBoolean a = new AtomicBoolean(false);
    public final A4.a_2 b;

    public h_2(A4.a_2 handler) {
        this.b = handler;
    }

    /** Sends one event to the Dart side while this sink is open and still the active one. */
    public void success(Object event) {
        if (!a.get() && ((AtomicReference) b.c).get() == this) {
            A4.a_2 channel = (A4.a_2) b.d;
            ((f_2) channel.c).i((String) channel.b, event);
        }
    }
}
