/*
 * Serves the plugin's main channel with a map from id to AudioPlayer. "init" creates a player,
 * with its own channels, under the id argument. "disposePlayer" removes and disposes one player,
 * and "disposeAllPlayers" disposes all of them. Every known method is answered with an empty map.
 */
package app.audio;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

/** The player manager behind the plugin's channel: creates and disposes players by id. */
public final class PlayerManager implements MethodCallHandler {
    public final Context context;
    public final BinaryMessenger messenger;
    public final Map<String, AudioPlayer> players = new HashMap<>();

    public PlayerManager(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (call.method) {
            case "init": {
                String id = call.argument("id");
                players.put(id, new AudioPlayer(context, messenger, id));
                break;
            }
            case "disposePlayer": {
                AudioPlayer player = players.remove(call.<String>argument("id"));
                // An unknown id is ignored and is still answered with success.
                if (player != null) player.dispose();
                break;
            }
            case "disposeAllPlayers":
                disposeAllPlayers();
                break;
            default:
                result.notImplemented();
                // Returning here keeps notImplemented as the only answer.
                return;
        }
        result.success(new HashMap<String, Object>());
    }

    /** Disposes every player. */
    public void disposeAllPlayers() {
        for (AudioPlayer player : players.values()) player.dispose();
        // The map is cleared only after every player has been disposed.
        players.clear();
    }
}
