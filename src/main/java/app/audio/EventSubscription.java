package app.audio;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public final class EventSubscription implements H5.g_2 {
    /**
     * cancel does nothing while this is null.
     */
    public EventChannel.EventSink subscription;

    public EventSubscription(BinaryMessenger messenger, String name) {
        new EventChannel(messenger, name).setStreamHandler(new SubscriptionStreamHandler(2, this));
    }

    // Ends the stream once: only if not ended before and this sink is still the active one.
    public final void cancel() {
        EventChannel.EventSink sink = this.subscription;
        if (sink != null) {
            EventChannel.IncomingStreamRequestHandler handler = sink.handler;
            // getAndSet sets the flag even when this sink is no longer the active one, so a later
            // cancel never sends anything.
            if (!sink.hasEnded.getAndSet(true) && handler.activeSink.get() == sink) {
                EventChannel channel = handler.channel;
                channel.messenger.send(channel.name, null);
            }
        }
    }
}
