/*
 * Each AudioPlayer owns a method channel and an event channel whose names end in its id, plus a
 * SimplePlayer that runs on a main-looper handler. Method calls drive the player, send state
 * events, and then post their answer to that handler. state is the shared field: setState changes
 * it and broadcastState reads it together with the player's position, and sends only while a
 * listener's sink is present.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import V0.SimplePlayer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * One audio player: its own method channel and event stream, named by its id. Each change of state
 * is sent as an event with the PlayerState ordinal and the position.
 */
public final class AudioPlayer implements MethodCallHandler {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final String id;
    public final MethodChannel channel;
    public final EventSubscription events;
    public final SimplePlayer player;
    /**
     * Changed only through setState; play and pause leave it as it is.
     */
    public PlayerState state = PlayerState.idle;

    public AudioPlayer(Context context, BinaryMessenger messenger, String id) {
        this.context = context;
        this.id = id;
        this.channel = new MethodChannel(messenger, "com.ryanheise.just_audio.methods." + id);
        this.events = new EventSubscription(messenger, "com.ryanheise.just_audio.events." + id);
        this.player = new SimplePlayer(new RenderersFactory(this), handler);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (call.method) {
            case "load":
                // A listener gets two events here, loading and then ready, around prepare.
                setState(PlayerState.loading);
                player.prepare();
                setState(PlayerState.ready);
                // The answer is posted to the handler, so it runs on the main looper after this
                // call has returned.
                handler.post(new MapFillTask(result, 0));
                break;
            case "play":
                // Play and pause do not change state; they only resend the current event with the
                // new position.
                player.play();
                broadcastState();
                handler.post(new MapFillTask(result, 1));
                break;
            case "pause":
                player.pause();
                broadcastState();
                handler.post(new MapFillTask(result, 2));
                break;
            default:
                result.notImplemented();
        }
    }

    private void setState(PlayerState newState) {
        state = newState;
        broadcastState();
    }

    /** Sends the current state event. */
    public void broadcastState() {
        EventChannel.EventSink sink = events.subscription;
        // With no listener the event is dropped, not queued.
        if (sink == null) return;
        Map<String, Object> event = new HashMap<>();
        event.put("processingState", state.ordinal());
        event.put("updatePosition", player.positionUs);
        sink.success(event);
    }

    public void dispose() {
        // The idle event goes out before the subscription is cancelled; then the player is
        // released and the channel handler detached.
        setState(PlayerState.idle);
        events.cancel();
        player.release();
        channel.setMethodCallHandler(null);
    }
}
