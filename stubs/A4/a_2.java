// Stand-in for the Flutter engine's event channel (b name, c messenger) and, in its second role,
// the incoming stream handler of that channel (c the active sink, d the channel).
package A4;

import H5.f_2;
import H5.h_2;
import d5.d_2;

import java.util.concurrent.atomic.AtomicReference;

public class a_2 {
    public Object b;
    public Object c;
    public Object d;
    public d_2 streamHandler;

    public a_2(f_2 messenger, String name) {
        this.b = name;
        this.c = messenger;
    }

    private a_2(a_2 channel, d_2 streamHandler) {
        this.c = new AtomicReference<h_2>();
        this.d = channel;
        this.streamHandler = streamHandler;
    }

    public final void Q(d_2 handler) {
        ((f_2) c).streams.put((String) b, handler == null ? null : new a_2(this, handler));
    }

    /** The Dart side starts listening: a new sink replaces the active one. */
    public final h_2 listen(Object arguments) {
        h_2 sink = new h_2(this);
        h_2 previous = ((AtomicReference<h_2>) c).getAndSet(sink);
        if (previous != null) {
            previous.a.set(true);
            streamHandler.onCancel(null);
        }
        streamHandler.onListen(arguments, sink);
        return sink;
    }
}
