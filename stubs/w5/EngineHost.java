// Stand-in for the Flutter engine's activity and fragment delegate: g is set when the host hands
// in the engine, engine is the engine in use.
package w5;

import x5.FlutterEngine;

public final class EngineHost {
    public boolean g;
    public FlutterEngine engine;
}
