/*
 * When run, answers the stored channel result with true; kind is only stored.
 */
package app.storeupdate;

import io.flutter.plugin.common.MethodChannel.Result;

/** Kind 23 answers true: the update started. */
public final class ReplyRunnable implements Runnable {
    public final int kind;
    public final Result reply;

    public ReplyRunnable(int kind, Result reply) {
        this.kind = kind;
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.success(true);
    }
}
