package app.ipc;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/** Fires a channel event to Dart; posted on the main thread. */
public final class EventDispatch implements Runnable {

    public final MethodChannel channel;
    public final int connId;
    public final String line;
    public final String method;

    public EventDispatch(MethodChannel channel, int connId, String line, String method) {
        this.channel = channel;
        this.connId = connId;
        this.line = line;
        this.method = method;
    }

    @Override
    public void run() {
        // Only dispatch while this channel is still the attached one.
        MethodChannel current = IpcRegistry.channel;
        // Events posted for a channel that has since been cleared or replaced are dropped.
        if (current == null || current != channel) return;
        HashMap<String, Object> ev = new HashMap<>();
        ev.put("connId", connId);
        // The "line" key is left out entirely when there is no line.
        if (line != null) ev.put("line", line);
        current.invokeMethod(method, ev, null);
    }
}
