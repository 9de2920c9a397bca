// Stand-in for media3's renderer: the calls a player makes on it.
package V0;

import O0.X_2;
import O0.r_2;
import l1.H_2;
import l1.i0_2;

public interface r0_2 {
    void A(long positionUs, boolean joining);

    void C(r_2[] formats, i0_2 stream, long startPositionUs, long offsetUs, H_2 mediaPeriod);

    W_2 E();

    t0_2 F();

    boolean a();

    void b(long positionUs, long elapsedRealtimeUs);

    void c();

    boolean d();

    int f();

    boolean h();

    void k(u0_2 configuration, r_2[] formats, i0_2 stream, boolean joining, boolean mayRenderStartOfStream,
            long positionUs, long offsetUs, H_2 mediaPeriod);

    void o(X_2 timeline);

    void p(int messageType, Object message);

    i0_2 q();

    void reset();

    void s(int index, W0.j playerId, R0.E_2 clock);

    void start();

    void stop();

    int t();

    void v();

    void w();

    long x();

    boolean y();
}
