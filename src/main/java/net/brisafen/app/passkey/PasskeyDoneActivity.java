package net.brisafen.app.passkey;

import app.passkey.bridge.TaggedHandler;

import H5.MethodChannel;

import android.os.Bundle;
import android.view.WindowManager;

import io.flutter.plugins.GeneratedPluginRegistrant;

import w5.FlutterActivity;

import x5.FlutterEngine;

/**
 * Started by PasskeyActivity.onDestroy with title, account, icons and created extras. This class
 * reads none of them itself.
 */
public final class PasskeyDoneActivity extends FlutterActivity {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final String s() {
        return "passkeyDoneMain";
    }

    @Override
    public final void b(FlutterEngine flutterEngine) {
        if (!b.g) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
        new MethodChannel((H5.f_2) flutterEngine.c.f, "secret_keeper/passkey_done").b(new TaggedHandler(4, this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps this screen out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
