/*
 * Tests copySensitive, which puts text on the clipboard marked sensitive and wipes it when its
 * time-to-live ends. The wipe can come from a main-looper timer, from an alarm delivered to a
 * receiver, or from the window regaining focus. The wall-clock deadline is stored in the
 * sensitive_clipboard preferences, while each alarm carries an elapsed-realtime deadline in its
 * intent. A clip copied by the user afterwards is never wiped, and a stale alarm is ignored once
 * its copy is gone.
 */
package net.brisafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.shadows.ShadowSystemClock;

/** Route 6's copy with a timed wipe, by the handler and by the alarm through the receiver. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveClipboardTest {
    private final TestApp app = TestApp.start();
    private final ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE));

    /**
     * Sends text and ttlMs as the route's map; both keys are required, as the bad_args checks at
     * the end show.
     */
    private void copy(long ttlMs) {
        app.route("clipboard", "copySensitive", Map.of("text", "s3cret", "ttlMs", ttlMs));
    }

    private String clipText() {
        // Null when nothing is on the clipboard, otherwise the first item's text.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /**
     * Fires the earliest scheduled alarm, then idles so the receiver's work has run before
     * anything is asserted.
     */
    private void fireNextAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestApp.idle();
    }

    @Test
    public void copyIsWipedWhenItsTimeRunsOutUnlessTheUserCopiedSince() {
        long before = System.currentTimeMillis();
        copy(5000);
        assertEquals("s3cret", clipText());
        assertEquals("Secret Keeper", clipboard.getPrimaryClipDescription().getLabel());
        assertTrue(clipboard.getPrimaryClipDescription().getExtras().getBoolean("android.content.extra.IS_SENSITIVE"));
        long deadline = app.activity.getSharedPreferences("sensitive_clipboard", Context.MODE_PRIVATE).getLong("deadline", 0);
        // The stored deadline is the copy time plus ttlMs, so it lies between before + 5000 and
        // the current time + 5000.
        assertTrue(deadline >= before + 5000 && deadline <= System.currentTimeMillis() + 5000);
        // Running the main looper 5000 ms ahead lets the handler's timed wipe run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(clipboard.hasPrimaryClip());

        copy(5000);
        // A clip the user sets after the copy survives the same timer.
        clipboard.setPrimaryClip(ClipData.newPlainText("user", "mine"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("mine", clipText());
    }

    @Test
    public void alarmReArmsWhenEarlyExpiresNearTheDeadlineAndIsIgnoredOnceWiped() {
        copy(60000);
        long deadline = SystemClock.elapsedRealtime() + 60000;
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The first alarm is set ttlMs / 1.75 ahead: 60000 / 1.75 is 34285.7, truncated to 34285
        // ms.
        assertEquals(SystemClock.elapsedRealtime() + (long) (60000 / 1.75), first.getTriggerAtMs());
        // Firing right at that trigger is early, so the clip stays, and a new alarm is armed that
        // carries the original deadline in its intent.
        ShadowSystemClock.advanceBy(Duration.ofMillis(first.getTriggerAtMs() - SystemClock.elapsedRealtime()));
        fireNextAlarm();
        assertEquals("s3cret", clipText());
        ShadowAlarmManager.ScheduledAlarm again = alarms.peekNextScheduledAlarm();
        assertEquals(deadline, shadowOf(again.operation).getSavedIntent().getLongExtra("deadline", 0));

        // At 3000 ms before the deadline, the alarm counts as due and wipes the clip.
        ShadowSystemClock.advanceBy(Duration.ofMillis(deadline - 3000 - SystemClock.elapsedRealtime()));
        fireNextAlarm();
        assertFalse(clipboard.hasPrimaryClip());

        // Replaying the old alarm intent after the wipe leaves a new clip alone, even one with the
        // same label.
        clipboard.setPrimaryClip(ClipData.newPlainText("Secret Keeper", "kept"));
        app.activity.sendBroadcast(shadowOf(again.operation).getSavedIntent());
        TestApp.idle();
        assertEquals("kept", clipText());

        copy(60000);
        // With 2000 ms left on a fresh 60000 ms copy, the next alarm fired is within the margin
        // and wipes at once.
        ShadowSystemClock.advanceBy(Duration.ofMillis(58000));
        fireNextAlarm();
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void copyWhoseDeadlinePassedWithoutFocusIsWipedWhenTheWindowGainsFocus() throws InterruptedException {
        // Without focus the looper timer has not wiped the clip, which leaves the wipe to the
        // moment focus returns.
        app.activity.onWindowFocusChanged(false);
        copy(1);
        // The deadline is wall-clock time; the main looper's clock stands still, so no wipe ran.
        Thread.sleep(5);
        assertEquals("s3cret", clipText());
        // Regaining focus after the deadline has passed wipes the clip and removes the stored
        // deadline.
        app.activity.onWindowFocusChanged(true);
        assertFalse(clipboard.hasPrimaryClip());
        assertFalse(app.activity.getSharedPreferences("sensitive_clipboard", Context.MODE_PRIVATE).contains("deadline"));
    }

    /** As on newer Android, the clip's description is hidden while the app has no focus. */
    @Implements(ClipboardManager.class)
    public static class BackgroundClipboard extends ShadowClipboardManager {
        @Implementation
        @Override
        protected ClipDescription getPrimaryClipDescription() {
            // Returns the description only while SensitiveClipboard reports the clipboard as seen,
            // so a wipe without focus cannot read the clip's label.
            return channel.SensitiveClipboard.INSTANCE.getClipboardSeen() ? super.getPrimaryClipDescription() : null;
        }
    }

    @Test
    @Config(shadows = BackgroundClipboard.class)
    public void wipeSensitiveAnswersWhatItDid() {
        // With focus and the app's own clip, wipeSensitive answers wiped. Without focus it answers
        // unseen, on an empty clipboard empty, and over a user's clip foreign, leaving that clip
        // in place.
        app.activity.onWindowFocusChanged(true);
        copy(60000);
        assertEquals("wiped", app.route("clipboard", "wipeSensitive", null));
        app.activity.onWindowFocusChanged(false);
        assertEquals("unseen", app.route("clipboard", "wipeSensitive", null));
        app.activity.onWindowFocusChanged(true);
        assertEquals("empty", app.route("clipboard", "wipeSensitive", null));
        clipboard.setPrimaryClip(ClipData.newPlainText("user", "mine"));
        assertEquals("foreign", app.route("clipboard", "wipeSensitive", null));
        app.activity.onWindowFocusChanged(false);
        assertEquals("unseen", app.route("clipboard", "wipeSensitive", null));
        assertEquals("mine", clipText());
        // A call missing either ttlMs or text is rejected with bad_args.
        assertEquals("bad_args", app.send("secret_keeper/clipboard", "copySensitive", Map.of("text", "t")).code);
        assertEquals("bad_args", app.send("secret_keeper/clipboard", "copySensitive", Map.of("ttlMs", 5)).code);
    }
}
