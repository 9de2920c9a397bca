// Stand-in for the Flutter engine's event channel over the engine's one messenger: the stream
// handler set on it is served through an incoming stream request handler, whose activeSink is the
// sink of the Dart side's current listen.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void setStreamHandler(StreamHandler handler) {
        if (handler == null) messenger.streams.remove(name);
        else messenger.streams.put(name, new IncomingStreamRequestHandler(this, handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public static final class IncomingStreamRequestHandler {
        public final EventChannel channel;
        public final StreamHandler handler;
        public final AtomicReference<EventSink> activeSink = new AtomicReference<>();

        IncomingStreamRequestHandler(EventChannel channel, StreamHandler handler) {
            this.channel = channel;
            this.handler = handler;
        }

        /** The Dart side starts listening: a new sink replaces the active one. */
        public EventSink listen(Object arguments) {
            EventSink sink = new EventSink(this);
            EventSink previous = activeSink.getAndSet(sink);
            if (previous != null) {
                previous.hasEnded.set(true);
                handler.onCancel(null);
            }
            // An exception from onListen leaves listen() with the new sink still active, where
            // Flutter catches it, clears the active sink and answers the listen with an error.
            handler.onListen(arguments, sink);
            return sink;
        }
    }

    /** The sink of one listen: hasEnded is set once its stream has ended. */
    public static final class EventSink {
        public final AtomicBoolean hasEnded = new AtomicBoolean(false);
        public final IncomingStreamRequestHandler handler;

        EventSink(IncomingStreamRequestHandler handler) {
            this.handler = handler;
        }

        /** Sends one event to the Dart side while this sink is open and still the active one. */
        public void success(Object event) {
            if (!hasEnded.get() && handler.activeSink.get() == this) {
                handler.channel.messenger.send(handler.channel.name, event);
            }
        }
    }
}
