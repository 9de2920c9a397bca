// Stand-in for the Flutter engine's channel type that a ClientConnection fires its events on.
package H5;

import io.flutter.plugin.common.MethodChannel;

public interface q_2 {
    void invokeMethod(String method, Object arguments, MethodChannel.Result callback);
}
