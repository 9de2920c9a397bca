package g3;

import app.audio.JustAudioPlugin;
import app.ipc.IpcPlugin;

import x5.FlutterEngine;

/** The plugin registrant: adds the app's plugins to an engine. */
public final class H0_2 {
    public static void a(FlutterEngine flutterEngine) {
        flutterEngine.add(new IpcPlugin());
        flutterEngine.add(new JustAudioPlugin());
    }
}
