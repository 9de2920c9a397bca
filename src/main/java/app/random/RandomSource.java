package app.random;

public abstract class RandomSource {
    public static final JavaRandomSource defaultRandom;

    static {
        Integer num = SdkLevel.value;
        // Uses PooledRandomSource only when SdkLevel.value is set and below 34. A null value
        // selects ThreadLocalRandomSource.
        defaultRandom = num != null && num.intValue() < 34
                ? new PooledRandomSource() : new ThreadLocalRandomSource();
    }

    public RandomSource() {
    }

    public RandomSource(int i) {
    }
}
