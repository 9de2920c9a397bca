/*
 * A ThreadLocal whose first get on each thread creates a new java.util.Random for that thread;
 * kind is only stored.
 */
package app.random;

import java.util.Random;

/** Kind 8 gives each thread its own Random. */
public final class PerThreadRandom extends ThreadLocal<Object> {
    public final int kind;

    public PerThreadRandom(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        return new Random();
    }
}
