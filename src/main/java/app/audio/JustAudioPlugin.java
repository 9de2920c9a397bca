package app.audio;

import D5.FlutterPlugin;
import D5.FlutterPluginBinding;

import H5.MethodChannel;

import x5.FlutterEngine;

public class JustAudioPlugin implements FlutterPlugin {
    public PlayerManager playerManager;
    public MethodChannel channel;

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        this.playerManager = new PlayerManager(binding.a, binding.c);
        this.channel = new MethodChannel(binding.c, "com.ryanheise.just_audio.methods");
        this.channel.b(this.playerManager);
        FlutterEngine flutterEngine = binding.b;
        // Kind 0 makes engine teardown call disposeAllPlayers() on the manager. onDetachedFromEngine
        // also calls it, so both paths may run it.
        flutterEngine.v.add(new TeardownTask(0, this));
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        this.playerManager.disposeAllPlayers();
        this.playerManager = null;
        this.channel.b(null);
    }
}
