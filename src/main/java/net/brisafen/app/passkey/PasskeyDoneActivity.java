/*
 * Flutter screen that PasskeyActivity starts after a hybrid request with a confirmation. It runs
 * the Dart entrypoint passkeyDoneMain, registers plugins unless the engine came from the host, and
 * hands the secret_keeper/passkey_done channel to a TaggedHandler. Its window is marked secure.
 */
package net.brisafen.app.passkey;

import app.passkey.bridge.TaggedHandler;

import android.os.Bundle;
import android.view.WindowManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public final class PasskeyDoneActivity extends FlutterActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final String getDartEntrypointFunctionName() {
        return "passkeyDoneMain";
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The delegate's flag tells whether the host provided the engine; only an engine of this
        // activity's own gets the generated plugins.
        if (!delegate.isFlutterEngineFromHost) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
        new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "secret_keeper/passkey_done")
                .setMethodCallHandler(new TaggedHandler(4, this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps this screen out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
