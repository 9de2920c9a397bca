/*
 * Wires the audio plugin's platform side into a Flutter engine. On attach it creates a
 * PlayerManager, routes the methods channel's calls to it, and registers a restart listener. On
 * detach it disposes every player, drops the manager and unbinds the channel.
 */
package app.audio;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class JustAudioPlugin implements FlutterPlugin {
    public PlayerManager playerManager;
    public MethodChannel channel;

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        this.playerManager =
                new PlayerManager(binding.getApplicationContext(), binding.getBinaryMessenger());
        this.channel =
                new MethodChannel(binding.getBinaryMessenger(), "com.ryanheise.just_audio.methods");
        this.channel.setMethodCallHandler(this.playerManager);
        FlutterEngine flutterEngine = binding.getFlutterEngine();
        // Kind 0 makes an engine restart call disposeAllPlayers() on the manager.
        // onDetachedFromEngine also calls it, so both paths may run it.
        flutterEngine.engineLifecycleListeners.add(new TeardownTask(0, this));
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        this.playerManager.disposeAllPlayers();
        this.playerManager = null;
        // Clearing the handler stops later calls on the channel from reaching the now-null
        // manager.
        this.channel.setMethodCallHandler(null);
    }
}
