// Stand-in for the Flutter engine's fragment activity: its fragment x0 holds the engine that
// onCreate makes and hands to b(); L().D(tag) finds the fragment by its tag.
package w5;

import android.app.Activity;
import android.os.Bundle;

import x5.FlutterEngine;

public abstract class FlutterFragmentActivity extends Activity {
    public FlutterFragment x0;

    /** The Dart entrypoint name. */
    public String s() {
        return "main";
    }

    /** Configure hook: called from onCreate with the new engine. */
    public void b(FlutterEngine flutterEngine) {
    }

    public final FlutterFragmentActivity L() {
        return this;
    }

    public final Object D(String tag) {
        return "flutter_fragment".equals(tag) ? x0 : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterFragment fragment = new FlutterFragment();
        fragment.Y0.engine = new FlutterEngine(this);
        x0 = fragment;
        b(fragment.Y0.engine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!x0.Y0.g) x0.Y0.engine.destroy();
    }
}
