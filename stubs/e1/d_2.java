// Stand-in for media3's asynchronous input buffer queue of a codec: a the codec, d its first pending error,
// e its condition, g the shared pool of parameter holders, h the secure queueing lock.
package e1;

import android.media.MediaCodec;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class d_2 {
    public static final ArrayDeque<c_2> g = new ArrayDeque<>();
    public static final Object h = new Object();
    /**
     * This class has no handler thread or handler, so nothing here queues buffers to the codec,
     * which media3's enqueuer does on its own thread.
     */
    public final MediaCodec a;
    public final AtomicReference<RuntimeException> d = new AtomicReference<>();
    public final Condition e = new Condition();

    public d_2(MediaCodec codec) {
        this.a = codec;
    }

    public static final class Condition {
        public boolean isOpen;

        /** Opens the condition. */
        public synchronized void c() {
            isOpen = true;
            notifyAll();
        }
    }
}
