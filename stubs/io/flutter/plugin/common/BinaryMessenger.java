// Stand-in for the Flutter engine's binary messenger: the one link between the app and the Dart
// side, which is absent. The app registers handlers and event streams here and sends with send();
// the example and tests play the Dart side with call() and listen() and read what was sent.
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public final Map<String, EventChannel.IncomingStreamRequestHandler> streams = new ConcurrentHashMap<>();
    /** What the app sent to the Dart side, in order: channel name and message. */
    public final List<Object[]> sent = new CopyOnWriteArrayList<>();
    public volatile BiConsumer<String, Object> observer;

    /** Sends a message to the Dart side; on an event channel null ends the stream. */
    public void send(String channel, Object message) {
        sent.add(new Object[] {channel, message});
        BiConsumer<String, Object> o = observer;
        if (o != null) o.accept(channel, message);
    }

    /** Dart side: calls a method on a channel; the reply may come later. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            // Runs the handler on the calling thread, where the engine delivers calls on the
            // platform thread.
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            // As the engine does: a handler that throws is answered with an error.
            reply.error("error", e.toString(), null);
        }
        return reply;
    }

    /** Dart side: listens to an event channel; false when nothing serves it. */
    public boolean listen(String channel, Object arguments) {
        EventChannel.IncomingStreamRequestHandler stream = streams.get(channel);
        if (stream == null) return false;
        stream.listen(arguments);
        return true;
    }

    /** One reply to a Dart-side call. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public volatile boolean notImplemented;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        private Runnable onDone;

        @Override public void success(Object result) { value = result; finish(); }

        @Override public void error(String errorCode, String errorMessage, Object details) {
            code = errorCode;
            message = errorMessage;
            finish();
        }

        @Override public void notImplemented() { notImplemented = true; finish(); }

        public synchronized void whenDone(Runnable action) {
            if (done) action.run();
            else onDone = action;
        }

        /**
         * A second answer overwrites the fields and runs the action again, where Flutter's reply
         * throws IllegalStateException when it is submitted twice.
         */
        private void finish() {
            Runnable action;
            synchronized (this) {
                done = true;
                action = onDone;
            }
            if (action != null) action.run();
        }

        @Override public String toString() {
            if (!done) return "pending";
            if (notImplemented) return "not implemented";
            return code != null ? "error " + code + ": " + message : "ok " + value;
        }
    }
}
