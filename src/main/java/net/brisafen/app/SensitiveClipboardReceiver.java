package net.brisafen.app;

import channel.SensitiveClipboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * Alarm receiver for {@link SensitiveClipboard}: expires the entry once its deadline is at most
 * 5 s away, otherwise re-arms the alarm for the deadline.
 */
public final class SensitiveClipboardReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This is checked first, so a cancelled alarm neither expires the entry nor re-arms.
        if (SensitiveClipboard.alarmCancelled) return;
        Context appContext = context.getApplicationContext();
        // A missing extra gives 0, which makes remaining negative, so the entry expires at once.
        long deadlineMs = intent.getLongExtra("deadline", 0L);
        long remaining = deadlineMs - SystemClock.elapsedRealtime();
        // Example: 12 000 ms left re-arms for the same deadline; 5 000 ms left or less expires
        // now.
        if (remaining <= 5_000) {
            // Deadline reached or less than 5 s away.
            SensitiveClipboard.notifyExpired(appContext, "alarm");
        } else {
            // Fired early: re-arm for the real deadline.
            Log.i("SensitiveClipboard", "alarm " + (remaining / 1000) + " s early, rescheduled");
            SensitiveClipboard.scheduleWipe(appContext, deadlineMs);
        }
    }
}
