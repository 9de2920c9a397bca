// Stand-in for the Flutter engine's activity: makes an engine in onCreate and hands it to
// configureFlutterEngine().
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public abstract class FlutterActivity extends Activity {
    public final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();

    public String getDartEntrypointFunctionName() {
        return "main";
    }

    /** Called from onCreate with the new engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always makes a new engine, where Flutter first tries provideFlutterEngine and a cached
        // engine id.
        delegate.flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(delegate.flutterEngine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!delegate.isFlutterEngineFromHost) delegate.flutterEngine.destroy();
    }
}
