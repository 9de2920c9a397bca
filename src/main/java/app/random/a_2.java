package app.random;

import java.util.Random;

/** A source of Random instances. */
public abstract class a_2 extends RandomSource {
    public abstract Random a();
}
