package g6;

/** a is the Android SDK level, or null off Android. */
public final class a_2 {
    public static final Integer a = sdkLevel();

    private static Integer sdkLevel() {
        try {
            return Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
