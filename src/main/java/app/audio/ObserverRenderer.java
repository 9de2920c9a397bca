/*
 * A renderer whose only work is bookkeeping. It keeps its own state (0, 1 or 2), the stream handed
 * to it and a stream-ended flag, and it watches the positions passed to b. When the position
 * stalls over repeated calls and then moves, it posts a StateBroadcastTask to the owning
 * AudioPlayer's handler. State checks go through k8.p, and the transitions run k, start, stop, c.
 */
package app.audio;

import O0.X_2;
import O0.r_2;

import V0.W_2;
import V0.r0_2;
import V0.t0_2;
import V0.u0_2;

import W0.j;

import g3.k8;

import l1.H_2;
import l1.i0_2;

public final class ObserverRenderer implements r0_2, t0_2 {
    public final AudioPlayer owner;
    /**
     * Holds 0 after construction or c, 1 after k or stop, and 2 after start; t returns it.
     */
    public int state;
    public i0_2 stream;
    public boolean streamEnded;
    public long lastPositionUs = 0;
    /**
     * Counts consecutive b calls that saw the same position as the call before them.
     */
    public int repeatCount = 0;

    public ObserverRenderer(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void A(long positionUs, boolean joining) {
        this.streamEnded = false;
    }

    @Override
    public final void C(r_2[] formats, i0_2 stream, long startPositionUs, long offsetUs, H_2 mediaPeriod) {
        k8.p(!this.streamEnded);
        this.stream = stream;
    }

    @Override
    public final W_2 E() {
        return null;
    }

    @Override
    public final t0_2 F() {
        return this;
    }

    @Override
    public final boolean a() {
        return true;
    }

    // Counts calls with an unchanged position; when the position moves on after three or more
    // repeats, posts a task to the player's handler.
    @Override
    public final void b(long positionUs, long elapsedRealtimeUs) {
        long previousPositionUs = this.lastPositionUs;
        if (positionUs == previousPositionUs) {
            this.repeatCount++;
        } else {
            // For example, positions 40, 40, 40, 40, 50 leave repeatCount at 3, so the move to 50
            // posts the task and resets the count. Positions 40, 40, 40, 50 reach only 2 and post
            // nothing.
            if (this.repeatCount >= 3) {
                this.owner.handler.post(new StateBroadcastTask(13, this));
            }
            this.repeatCount = 0;
        }
        this.lastPositionUs = positionUs;
    }

    @Override
    public final void c() {
        k8.p(this.state == 1);
        this.state = 0;
        this.stream = null;
        this.streamEnded = false;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final int e(r_2 format) {
        return t0_2.B(0, 0, 0, 0);
    }

    @Override
    public final int f() {
        return -2;
    }

    @Override
    public final String getName() {
        return "ObserverRenderer";
    }

    @Override
    public final boolean h() {
        return true;
    }

    @Override
    public final void k(u0_2 configuration, r_2[] formats, i0_2 stream, boolean joining, boolean mayRenderStartOfStream, long positionUs, long offsetUs, H_2 mediaPeriod) {
        k8.p(this.state == 0);
        this.state = 1;
        // k moves the state from 0 to 1, then stores the stream through C, which first passes
        // !streamEnded to k8.p.
        C(formats, stream, positionUs, offsetUs, mediaPeriod);
    }

    @Override
    public final int m() {
        return 0;
    }

    @Override
    public final void o(X_2 timeline) {
    }

    @Override
    public final void p(int messageType, Object message) {
    }

    @Override
    public final i0_2 q() {
        return this.stream;
    }

    @Override
    public final void reset() {
        k8.p(this.state == 0);
    }

    @Override
    public final void s(int index, j playerId, R0.E_2 clock) {
    }

    @Override
    public final void start() {
        k8.p(this.state == 1);
        this.state = 2;
    }

    @Override
    public final void stop() {
        k8.p(this.state == 2);
        this.state = 1;
    }

    @Override
    public final int t() {
        return this.state;
    }

    @Override
    public final void v() {
        // v sets the flag that y reports; A and c clear it again.
        this.streamEnded = true;
    }

    @Override
    public final void w() {
    }

    @Override
    public final long x() {
        return Long.MIN_VALUE;
    }

    @Override
    public final boolean y() {
        return this.streamEnded;
    }
}
