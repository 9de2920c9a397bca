/*
 * Runnable that reports a failed store operation to a SingleReply, using code start_failed for
 * kind 0 and check_failed for any other kind, with the throwable's toString as the message.
 */
package app.storeupdate;

public final class FailureReporter implements Runnable {
    public final int kind;
    public final SingleReply reply;
    public final Throwable error;

    public FailureReporter(SingleReply reply, Throwable error, int kind) {
        this.kind = kind;
        this.reply = reply;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.reply.error("start_failed", this.error.toString(), null);
                break;
            default:
                this.reply.error("check_failed", this.error.toString(), null);
                break;
        }
    }
}
