/*
 * When run, makes the renderer's owning player send its current state event again; kind is only
 * stored.
 */
package app.audio;

/** Kind 13: after a stall that moved on, re-sends the player's current state event. */
public final class StateBroadcastTask implements Runnable {
    public final int kind;
    public final ObserverRenderer renderer;

    public StateBroadcastTask(int kind, ObserverRenderer renderer) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.owner.broadcastState();
    }
}
