// Stand-in for the Flutter engine's method channel under its short name; b() sets the handler.
package H5;

import io.flutter.plugin.common.MethodChannel.MethodCallHandler;

public class MethodChannel extends io.flutter.plugin.common.MethodChannel {
    public MethodChannel(f_2 messenger, String name) {
        super(messenger, name);
    }

    public final void b(MethodCallHandler handler) {
        setMethodCallHandler(handler);
    }
}
