// Stand-in for the Flutter engine's activity: makes an engine in onCreate and hands it to b().
package w5;

import android.app.Activity;
import android.os.Bundle;

import x5.FlutterEngine;

public abstract class FlutterActivity extends Activity {
    public final EngineHost b = new EngineHost();

    /** The Dart entrypoint name. */
    public String s() {
        return "main";
    }

    /** Configure hook: called from onCreate with the new engine. */
    public void b(FlutterEngine flutterEngine) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b.engine = new FlutterEngine(this);
        b(b.engine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!b.g) b.engine.destroy();
    }
}
