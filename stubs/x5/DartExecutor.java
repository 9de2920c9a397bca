// Stand-in for the Flutter engine's Dart executor: f is the engine's one messenger.
package x5;

public final class DartExecutor {
    public final H5.f_2 f = new H5.f_2();
}
