// Stand-in for the Flutter engine's fragment: delegate holds its engine.
package io.flutter.embedding.android;

public class FlutterFragment {
    public final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();
}
