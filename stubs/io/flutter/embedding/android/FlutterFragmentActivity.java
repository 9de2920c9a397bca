// Stand-in for the Flutter engine's fragment activity: its flutterFragment holds the engine that
// onCreate makes and hands to configureFlutterEngine(); the activity is its own fragment manager,
// whose findFragmentByTag(tag) finds the fragment by its tag.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public abstract class FlutterFragmentActivity extends Activity {
    public FlutterFragment flutterFragment;

    public String getDartEntrypointFunctionName() {
        return "main";
    }

    /** Called from onCreate with the new engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /**
     * Returns the activity itself, where AndroidX returns a FragmentManager; findFragmentByTag
     * finds only the tag flutter_fragment.
     */
    public final FlutterFragmentActivity getSupportFragmentManager() {
        return this;
    }

    public final Object findFragmentByTag(String tag) {
        return "flutter_fragment".equals(tag) ? flutterFragment : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterFragment fragment = new FlutterFragment();
        fragment.delegate.flutterEngine = new FlutterEngine(this);
        flutterFragment = fragment;
        configureFlutterEngine(fragment.delegate.flutterEngine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlutterActivityAndFragmentDelegate delegate = flutterFragment.delegate;
        if (!delegate.isFlutterEngineFromHost) delegate.flutterEngine.destroy();
    }
}
