// Stand-in for the Flutter engine's activity and fragment delegate: isFlutterEngineFromHost is set
// when the host hands in the engine, flutterEngine is the engine in use.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public final class FlutterActivityAndFragmentDelegate {
    public boolean isFlutterEngineFromHost;
    public FlutterEngine flutterEngine;
}
