package channel

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import net.brisafen.app.SensitiveClipboardReceiver
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Wipes what we put on the clipboard once its deadline has passed.
 *
 * Only wipes while our text is the *active* clip, keyed off the
 * `ClipDescription` label ("Secret Keeper"), so any text the user copies
 * later is never touched.
 */
internal object SensitiveClipboard {
    val handler = Handler(Looper.getMainLooper())
    var wipeTask: Runnable? = null
    /**
     * Listeners may add or remove themselves while being notified, because iteration runs over a
     * snapshot.
     */
    val listeners = CopyOnWriteArraySet<(String) -> Unit>()

    /** `true` once [wipe] has cancelled the pending alarm. */
    @JvmField
    var alarmCancelled = false

    /**
     * Wipe, then tell every listener the reason and the result.
     */
    @JvmStatic
    fun notifyExpired(context: Context, reason: String) {
        val result = wipe(context)
        Log.i("SensitiveClipboard", "expired by $reason: $result")
        listeners.forEach { it("$reason: $result") }
    }

    /**
     * Arm one alarm for [expiry]. A deadline less than ten seconds away fires on
     * time; a later one fires early, after the remaining time divided by 1.75.
     * The broadcast always carries [expiry] itself.
     */
    @JvmStatic
    fun scheduleWipe(context: Context, expiry: Long) {
        val now = SystemClock.elapsedRealtime()
        val remaining = expiry - now
        // Deadlines under ten seconds away fire exactly at expiry. Longer ones fire early: with
        // 35000 ms left the alarm is set for now + 20000. An expiry already past fires at once.
        val wipeAt = if (remaining < 10000L) {
            expiry
        } else {
            now + (remaining / 1.75).toLong()
        }
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call match the same PendingIntent, so
        // rescheduling replaces the earlier alarm and updates its deadline extra.
        val pending = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, SensitiveClipboardReceiver::class.java)
                .putExtra("deadline", expiry),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, wipeAt, pending)
    }

    /**
     * Wipe the clipboard now, if it is ours.
     *
     * Returns a short label describing what happened; useful for logs and tests.
     */
    fun wipe(context: Context): String {
        val app = context.applicationContext
        // Drop any queued handler wipe so it cannot run again after this one.
        wipeTask?.let { handler.removeCallbacks(it) }
        wipeTask = null
        // Cancel the pending alarm; extras play no part in matching the PendingIntent.
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(
            PendingIntent.getBroadcast(
                app,
                0,
                Intent(app, SensitiveClipboardReceiver::class.java)
                    .putExtra("deadline", 0L),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        )
        // This is set even when no alarm was pending.
        alarmCancelled = true
        val clipboard =
            app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val result = try {
            val desc = clipboard.primaryClipDescription
            if (desc == null) {
                // Nothing described on the clipboard. Newer Android hides the description from an
                // app without focus, so an unseen clipboard may hold the user's own clip: it is
                // left alone.
                if (clipboardSeen) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        clipboard.clearPrimaryClip()
                    } else {
                        // Below API 28 there is no clearPrimaryClip, so the clip is replaced instead.
                        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                    }
                }
                if (clipboardSeen) "empty" else "unseen"
            } else {
                val label = desc.label?.toString()
                when {
                    // Only a clip carrying our label is cleared. Anything else is reported
                    // "foreign" and left in place.
                    label == "Secret Keeper" -> {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            clipboard.clearPrimaryClip()
                        } else {
                            clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                        }
                        "wiped"
                    }

                    else -> "foreign"
                }
            }
        } catch (e: Exception) {
            Log.w("SensitiveClipboard", "wipe failed", e)
            // The early return skips the preference removal, so a failed wipe keeps the stored
            // deadline.
            return "failed: ${e.javaClass.simpleName}"
        }
        // An unseen clipboard keeps the stored deadline.
        if (result != "unseen") {
            app.getSharedPreferences("sensitive_clipboard", Context.MODE_PRIVATE)
                .edit().remove("deadline").apply()
        }
        return result
    }

    /** Decides whether an empty clipboard reports "empty" or "unseen". */
    var clipboardSeen = false
}
