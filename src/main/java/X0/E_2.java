package X0;

import app.audio.ObserverRenderer;

/** Kind 13: after a stall that moved on, re-sends the player's current state event. */
public final class E_2 implements Runnable {
    public final int kind;
    public final ObserverRenderer renderer;

    public E_2(int kind, ObserverRenderer renderer) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.owner.broadcastState();
    }
}
