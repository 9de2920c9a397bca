// Stand-in for the Flutter engine's restoration channel: restorationData is the restoration data.
package io.flutter.embedding.engine.systemchannels;

public final class RestorationChannel {
    public Object restorationData;
}
