// Stand-in for the Flutter engine's plugin interface and its binding.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import H5.f_2;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final Context context;
        private final f_2 messenger;

        public FlutterPluginBinding(Context context, f_2 messenger) {
            this.context = context;
            this.messenger = messenger;
        }

        public Context getApplicationContext() { return context; }

        public f_2 getBinaryMessenger() { return messenger; }
    }
}
