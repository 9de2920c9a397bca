package app.audio;

import java.util.concurrent.atomic.AtomicReference;

public final class EventSubscription implements H5.g_2 {
    /**
     * cancel does nothing while this is null.
     */
    public H5.h_2 subscription;

    public EventSubscription(H5.f_2 basicMessageChannel, String name) {
        new A4.a_2(basicMessageChannel, name).Q(new SubscriptionStreamHandler(2, this));
    }

    // Ends the stream once: only if not ended before and this sink is still the active one.
    public final void cancel() {
        H5.h_2 sink = this.subscription;
        if (sink != null) {
            A4.a_2 handler = sink.b;
            // getAndSet sets the flag even when this sink is no longer the active one, so a later
            // cancel never sends anything.
            if (!sink.a.getAndSet(true) && ((AtomicReference) handler.c).get() == sink) {
                A4.a_2 channel = (A4.a_2) handler.d;
                ((H5.f_2) channel.c).i((String) channel.b, null);
            }
        }
    }
}
