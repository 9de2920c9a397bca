package app.storeupdate;

import G5.o_2;

/** Kind 23 answers true: the update started. */
public final class ReplyRunnable implements Runnable {
    public final int kind;
    public final o_2 reply;

    public ReplyRunnable(int kind, o_2 reply) {
        this.kind = kind;
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.c(true);
    }
}
