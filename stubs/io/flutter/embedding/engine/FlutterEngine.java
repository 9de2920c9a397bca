// Stand-in for the Flutter engine: the Dart side is absent, so the engine is its messenger, its
// listeners, its platform views and the plugins attached to it.
package io.flutter.embedding.engine;

import android.content.Context;

import app.audio.TeardownTask;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.systemchannels.RestorationChannel;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsController2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FlutterEngine {
    public final Context context;
    public final DartExecutor dartExecutor = new DartExecutor();
    public final HashSet<EngineLifecycleListener> engineLifecycleListeners = new HashSet<>();
    public final PlatformViewsController platformViewsController = new PlatformViewsController();
    public final PlatformViewsController2 platformViewsController2 = new PlatformViewsController2();
    public final RestorationChannel restorationChannel = new RestorationChannel();
    private final List<Runnable> detachers = new ArrayList<>();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public void add(FlutterPlugin plugin) {
        FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(context, this, dartExecutor.binaryMessenger);
        plugin.onAttachedToEngine(binding);
        detachers.add(() -> plugin.onDetachedFromEngine(binding));
    }

    /** A restart request from the Dart side. */
    public void restart() {
        // Calls onPreEngineRestart on no registered EngineLifecycleListener, where Flutter's
        // engine calls it on each one.
        new TeardownTask(1, this).onPreEngineRestart();
    }

    /** Detaches every plugin. */
    public void destroy() {
        // Only detaches plugins, in the order they were added; Flutter's destroy also calls
        // onEngineWillDestroy on each lifecycle listener first.
        for (Runnable detach : detachers) detach.run();
        detachers.clear();
    }

    /** Told of the engine's restart and end. */
    public interface EngineLifecycleListener {
        void onEngineWillDestroy();

        void onPreEngineRestart();
    }
}
