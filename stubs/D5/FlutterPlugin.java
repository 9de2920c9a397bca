// Stand-in for the Flutter engine's plugin interface under its short name.
package D5;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
