/*
 * Drives the audio plugin through the test app's channels and reads back what it sent on the
 * per-player event channels. init sets up a player id on the shared methods channel and listens on
 * that id's event channel. player calls a method on the per-id channel. states drains the recorded
 * sends, so each assertion sees only what happened since the previous look. play advances the main
 * looper's clock, which is what lets delayed work posted by the plugin run.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.brisafen.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The just_audio plugin's channels on the running engine. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private static final String METHODS = "com.ryanheise.just_audio.methods";
    private final TestApp app = TestApp.start();

    private Object player(String id, String method) {
        return app.send(METHODS + "." + id, method, Map.of()).value;
    }

    private void init(String id) {
        assertEquals(Map.of(), app.call(METHODS, "init", Map.of("id", id)));
        assertTrue(app.dart.listen("com.ryanheise.just_audio.events." + id, null));
    }

    /** The processing states sent since the last look; null where a stream ended. */
    private List<Object> states() {
        List<Object> states = new ArrayList<>();
        for (Object[] sent : app.dart.sent) {
            // Sends on other channels are skipped here but are still cleared below.
            if (((String) sent[0]).startsWith("com.ryanheise.just_audio.events.")) {
                states.add(sent[1] == null ? null : ((Map<?, ?>) sent[1]).get("processingState"));
            }
        }
        // Clearing makes states() consume what it reads, so a bare call, as in the stall test,
        // just resets the baseline.
        app.dart.sent.clear();
        return states;
    }

    private static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void playersLoadPlayPauseAndAreDisposed() {
        init("p1");
        assertEquals(Map.of(), player("p1", "load"));
        // load reports 1 and then 3, in that order; play and pause each report 3 again.
        assertEquals(Arrays.asList(1, 3), states());
        assertEquals(Map.of(), player("p1", "play"));
        assertEquals(Map.of(), player("p1", "pause"));
        assertEquals(Arrays.asList(3, 3), states());
        assertEquals(Map.of(), app.call(METHODS, "disposePlayer", Map.of("id", "p1")));
        // Disposing sends a final 0 and then ends the event stream; the per-id channel then
        // answers notImplemented.
        assertEquals(Arrays.asList(0, null), states());
        assertTrue(app.send(METHODS + ".p1", "play", null).notImplemented);

        init("p2");
        init("p3");
        assertEquals(Map.of(), app.call(METHODS, "disposeAllPlayers", null));
        // disposeAllPlayers ends both players, each with its own 0 and end, in creation order.
        assertEquals(Arrays.asList(0, null, 0, null), states());
        assertTrue(app.send(METHODS + ".p3", "play", null).notImplemented);
    }

    @Test
    public void aStallThatMovesOnResendsTheState() {
        init("p1");
        player("p1", "load");
        player("p1", "play");
        play(Duration.ofMillis(500));
        states();
        player("p1", "play");
        play(Duration.ofMillis(500));
        // A second play after the idle sends one more 3 once the looper moves on.
        assertEquals(Arrays.asList(3), states());
        player("p1", "pause");
        play(Duration.ofMillis(500));
        player("p1", "play");
        play(Duration.ofMillis(150));
        // The pause, the play and the 150 ms idle together produce three 3s.
        assertEquals(Arrays.asList(3, 3, 3), states());
        // An ObserverRenderer built with null throws IllegalStateException when started.
        assertThrows(IllegalStateException.class, () -> new ObserverRenderer(null).start());
    }

    @Test
    public void restartAndDetachDisposeEveryPlayer() {
        init("p1");
        FlutterEngine engine = app.activity.delegate.flutterEngine;
        // Platform views and restoration data are planted so the test can check that restart
        // clears them as well as disposing the player.
        engine.platformViewsController.platformViews.put(3, "view");
        engine.platformViewsController2.platformViews.put(4, "view");
        engine.restorationChannel.restorationData = "restoration";
        engine.restart();
        assertEquals(Arrays.asList(0, null), states());
        assertEquals(0, engine.platformViewsController.platformViews.size()
                + engine.platformViewsController2.platformViews.size());
        assertEquals(null, engine.restorationChannel.restorationData);

        init("p2");
        engine.destroy();
        assertEquals(Arrays.asList(0, null), states());
        // After destroy the methods channel no longer answers, so a new init comes back
        // notImplemented.
        assertTrue(app.send(METHODS, "init", Map.of("id", "p3")).notImplemented);
    }
}
