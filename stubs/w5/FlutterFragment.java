// Stand-in for the Flutter engine's fragment: Y0 holds its engine.
package w5;

public class FlutterFragment {
    public final EngineHost Y0 = new EngineHost();
}
