// Stand-in for the Flutter engine's plugin binding under its short name: a context, b engine, c messenger.
package D5;

import android.content.Context;

public final class FlutterPluginBinding {
    public final Context a;
    public final x5.FlutterEngine b;
    public final H5.f_2 c;

    public FlutterPluginBinding(Context context, x5.FlutterEngine engine, H5.f_2 messenger) {
        this.a = context;
        this.b = engine;
        this.c = messenger;
    }
}
