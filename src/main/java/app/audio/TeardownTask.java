package app.audio;

import android.util.SparseArray;

import io.flutter.plugin.platform.q_2;
import io.flutter.plugin.platform.r_2;

import x5.FlutterEngine;

import java.util.HashSet;

public final class TeardownTask implements x5.a_2 {
    public final int kind;
    public final Object target;

    public TeardownTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void detachStopped() {
    }

    private final void detachClosed() {
    }

    @Override
    public final void a() {
        // Does nothing for any kind.
    }

    @Override
    public final void b() {
        // Kind 0 calls disposeAllPlayers() on the plugin's player manager. Any other kind treats
        // target as a FlutterEngine.
        switch (this.kind) {
            case 0:
                ((JustAudioPlugin) this.target).playerManager.disposeAllPlayers();
                return;
            default:
                FlutterEngine flutterEngine = (FlutterEngine) this.target;
                for (x5.a_2 listener : (HashSet<x5.a_2>) flutterEngine.v) {
                    listener.b();
                }
                r_2 viewsController = flutterEngine.s;
                SparseArray views = viewsController.Z;
                // This loops until the array is empty, so r() must remove the key at index 0 each
                // time or the loop never ends.
                while (views.size() > 0) {
                    viewsController.x0.r(views.keyAt(0));
                }
                q_2 viewsController2 = flutterEngine.t;
                SparseArray views2 = viewsController2.i;
                while (views2.size() > 0) {
                    viewsController2.r0.r(views2.keyAt(0));
                }
                flutterEngine.k.d = null;
                return;
        }
    }
}
