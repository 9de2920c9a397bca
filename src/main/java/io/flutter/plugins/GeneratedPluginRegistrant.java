/*
 * Adds the IPC plugin and then the audio plugin to the engine it is given. MainActivity calls this
 * only when the engine did not come from a host.
 */
package io.flutter.plugins;

import app.audio.JustAudioPlugin;
import app.ipc.IpcPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/** The plugin registrant: adds the app's plugins to an engine. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.add(new IpcPlugin());
        flutterEngine.add(new JustAudioPlugin());
    }
}
