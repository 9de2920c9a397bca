/*
 * Builds MainActivity through Robolectric's full setup lifecycle and keeps its controller, the
 * activity and its engine's messenger, so tests can send method calls to the activity's channels
 * the way the Dart side would. Replies are handled on the main looper, so send runs that looper
 * once after each call. await keeps running it for replies that are produced on another thread.
 * call and route go further: they assert that the call succeeded and return its value.
 */
package net.brisafen.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the system does and plays the Dart side over its engine's messenger. */
public final class TestApp {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final BinaryMessenger dart;

    private TestApp(Intent intent) {
        // start() passes a null intent here, which leaves the launch intent to Robolectric;
        // setup() drives the activity through creation and resume before the engine is read below.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The messenger is read only once, after setup, so it stays bound to this activity's
        // engine even if the controller later recreates the activity.
        dart = activity.delegate.flutterEngine.dartExecutor.binaryMessenger;
    }

    public static TestApp start() {
        return new TestApp(null);
    }

    public static TestApp start(Intent intent) {
        return new TestApp(intent);
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a call and runs the main looper; the reply may still be pending. */
    public BinaryMessenger.Reply send(String channel, String method, Object arguments) {
        BinaryMessenger.Reply reply = dart.call(channel, method, arguments);
        idle();
        return reply;
    }

    /** Runs the main looper until a reply from another thread has come. */
    public static BinaryMessenger.Reply await(BinaryMessenger.Reply reply) throws InterruptedException {
        // This gives up after 500 rounds of idle plus a 10 ms sleep, about 5 seconds of wall time,
        // and then fails with "no reply".
        for (int i = 0; i < 500 && !reply.done; i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", reply.done);
        return reply;
    }

    /** Sends a call that must succeed at once and answers its value. */
    public Object call(String channel, String method, Object arguments) {
        BinaryMessenger.Reply reply = send(channel, method, arguments);
        // A pending reply, a non-null error code and notImplemented all fail the assertion. The
        // message appends the reply so the failing case shows, which means calls answered on
        // another thread need send followed by await instead.
        assertTrue(channel + " " + method + ": " + reply, reply.done && reply.code == null && !reply.notImplemented);
        return reply.value;
    }

    /** Sends a call on one of MainActivity's own routes. */
    public Object route(String route, String method, Object arguments) {
        // The route is appended to the prefix as it is, with no separator added.
        return call(MainActivity.CHANNEL_PREFIX + route, method, arguments);
    }
}
