/*
 * An engine lifecycle listener whose pre-restart behaviour depends on kind. Kind 0 disposes a
 * JustAudioPlugin's players. Any other kind resets a FlutterEngine: it forwards the event to each
 * of the engine's listeners, disposes every platform view in both views controllers and drops the
 * restoration data. The will-destroy event and both private helpers do nothing.
 */
package app.audio;

import android.util.SparseArray;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsController2;

public final class TeardownTask implements FlutterEngine.EngineLifecycleListener {
    public final int kind;
    /**
     * Must match kind, a JustAudioPlugin for 0 and a FlutterEngine otherwise, or the cast in
     * onPreEngineRestart throws ClassCastException.
     */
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
    public final void onEngineWillDestroy() {
    }

    @Override
    public final void onPreEngineRestart() {
        // Kind 0 calls disposeAllPlayers() on the plugin's player manager. Any other kind treats
        // target as a FlutterEngine.
        switch (this.kind) {
            case 0:
                ((JustAudioPlugin) this.target).playerManager.disposeAllPlayers();
                return;
            default:
                FlutterEngine flutterEngine = (FlutterEngine) this.target;
                for (FlutterEngine.EngineLifecycleListener listener
                        : flutterEngine.engineLifecycleListeners) {
                    listener.onPreEngineRestart();
                }
                PlatformViewsController viewsController = flutterEngine.platformViewsController;
                SparseArray views = viewsController.platformViews;
                // This loops until the array is empty, so dispose() must remove the key at index 0
                // each time or the loop never ends.
                while (views.size() > 0) {
                    viewsController.channelHandler.dispose(views.keyAt(0));
                }
                PlatformViewsController2 viewsController2 = flutterEngine.platformViewsController2;
                SparseArray views2 = viewsController2.platformViews;
                // Same drain loop for the second controller, so its dispose must also remove the
                // key at index 0.
                while (views2.size() > 0) {
                    viewsController2.channelHandler.dispose(views2.keyAt(0));
                }
                flutterEngine.restorationChannel.restorationData = null;
                return;
        }
    }
}
