package app.random;

import java.util.Random;

public final class PooledRandomSource extends JavaRandomSource {
    /**
     * Built with 8. impl() returns whatever get() yields, cast to Random.
     */
    public final PerThreadRandom randomPool = new PerThreadRandom(8);

    @Override
    public final Random impl() {
        return (Random) this.randomPool.get();
    }
}
