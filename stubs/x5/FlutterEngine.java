// Stand-in for the Flutter engine: the Dart side is absent, so the engine is its messenger, its
// listeners, its platform views and the plugins attached to it.
package x5;

import android.content.Context;

import app.audio.TeardownTask;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.q_2;
import io.flutter.plugin.platform.r_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FlutterEngine {
    public final Context context;
    public final DartExecutor c = new DartExecutor();
    public final HashSet<a_2> v = new HashSet<>();
    public final r_2 s = new r_2();
    public final q_2 t = new q_2();
    public final RestorationChannel k = new RestorationChannel();
    private final List<Runnable> detachers = new ArrayList<>();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public void add(FlutterPlugin plugin) {
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, c.f);
        plugin.onAttachedToEngine(binding);
        detachers.add(() -> plugin.onDetachedFromEngine(binding));
    }

    public void add(D5.FlutterPlugin plugin) {
        D5.FlutterPluginBinding binding = new D5.FlutterPluginBinding(context, this, c.f);
        plugin.onAttachedToEngine(binding);
        detachers.add(() -> plugin.onDetachedFromEngine(binding));
    }

    /** A restart request from the Dart side. */
    public void restart() {
        new TeardownTask(1, this).b();
    }

    /** Detaches every plugin. */
    public void destroy() {
        for (Runnable detach : detachers) detach.run();
        detachers.clear();
    }
}
