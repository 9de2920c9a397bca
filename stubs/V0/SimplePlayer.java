// Stand-in for media3's player: no decoding and no sound. It takes its renderers from the factory,
// enables, starts, stops and releases them as it prepares, plays, pauses and is released, and
// while prepared calls each renderer's b(position, elapsed) on a regular tick; the position moves
// only while playing.
package V0;

import android.os.Handler;
import android.os.SystemClock;

public final class SimplePlayer {
    public static final long TICK_MS = 100;
    private final Handler handler;
    private final r0_2[] renderers;
    private final Runnable tick = this::tick;
    public boolean prepared;
    public boolean playing;
    public long positionUs;

    public SimplePlayer(w0_2 renderersFactory, Handler handler) {
        this.handler = handler;
        this.renderers = renderersFactory.a(handler, null, null, null, null);
    }

    public void prepare() {
        if (prepared) return;
        for (r0_2 renderer : renderers) {
            renderer.k(new u0_2(), new O0.r_2[0], null, false, true, positionUs, 0, null);
        }
        prepared = true;
        handler.postDelayed(tick, TICK_MS);
    }

    public void play() {
        if (!prepared || playing) return;
        for (r0_2 renderer : renderers) renderer.start();
        playing = true;
    }

    public void pause() {
        if (!playing) return;
        for (r0_2 renderer : renderers) renderer.stop();
        playing = false;
    }

    public void release() {
        pause();
        if (prepared) {
            for (r0_2 renderer : renderers) {
                renderer.c();
                renderer.reset();
            }
        }
        prepared = false;
        handler.removeCallbacks(tick);
    }

    private void tick() {
        if (playing) positionUs += TICK_MS * 1000;
        for (r0_2 renderer : renderers) renderer.b(positionUs, SystemClock.elapsedRealtime() * 1000);
        handler.postDelayed(tick, TICK_MS);
    }
}
