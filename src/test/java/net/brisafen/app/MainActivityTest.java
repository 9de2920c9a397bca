/*
 * Starts the app and checks that the activity is live and that the messenger holds handlers for
 * sk_ipc, the audio methods channel and every route under the channel prefix. It also checks that
 * the task route's moveTaskToBack answers true.
 */
package net.brisafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithItsEngineAndChannels() {
        TestApp app = TestApp.start();
        assertTrue(app.activity.getWindow() != null && !app.activity.isFinishing());
        assertNotNull(app.dart.handlers.get("sk_ipc"));
        assertNotNull(app.dart.handlers.get("com.ryanheise.just_audio.methods"));
        for (String route : MainActivity.ROUTES) assertNotNull(route, app.dart.handlers.get(MainActivity.CHANNEL_PREFIX + route));
        assertEquals(Boolean.TRUE, app.route("task", "moveTaskToBack", null));
    }
}
