/*
 * Returns ThreadLocalRandom.current(), so each calling thread gets its own generator, and the
 * returned instance should stay on that thread.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** The platform's random source: the thread's own ThreadLocalRandom. */
public final class ThreadLocalRandomSource extends JavaRandomSource {
    @Override
    public Random impl() {
        return ThreadLocalRandom.current();
    }
}
