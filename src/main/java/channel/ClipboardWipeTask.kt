/*
 * Each time it runs, it reports the clipboard wipe as expired, passing handler as the source tag.
 */
package channel

import android.content.Context

/** The in-process route to the clipboard wipe; kind 0 is the handler callback. */
class ClipboardWipeTask(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        SensitiveClipboard.notifyExpired(context, "handler")
    }
}
