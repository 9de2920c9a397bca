package app.random;

public abstract class RandomSource {
    public static final a_2 defaultRandom;

    static {
        Integer num = g6.a_2.a;
        // Uses PooledRandomSource only when g6.a_2.a is set and below 34. A null value selects
        // o6.a_2.
        a_2 provider = num != null && num.intValue() < 34 ? new PooledRandomSource() : new o6.a_2();
        defaultRandom = provider;
    }

    public RandomSource() {
    }

    public RandomSource(int i) {
    }
}
