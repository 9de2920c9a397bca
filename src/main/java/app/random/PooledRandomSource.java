package app.random;

import java.util.Random;

public final class PooledRandomSource extends a_2 {
    /**
     * Built with 8. a() returns whatever get() yields, cast to Random.
     */
    public final A3.b_2 randomPool = new A3.b_2(8);

    @Override
    public final Random a() {
        Object obj = this.randomPool.get();
        return (Random) obj;
    }
}
