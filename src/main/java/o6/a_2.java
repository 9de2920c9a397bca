package o6;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** The platform's random source: the thread's own ThreadLocalRandom. */
public final class a_2 extends app.random.a_2 {
    @Override
    public Random a() {
        return ThreadLocalRandom.current();
    }
}
