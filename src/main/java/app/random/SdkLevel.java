/*
 * Read once, when the class initializes, through reflection, so the class also loads off Android;
 * any Throwable, such as a missing class or field, gives null.
 */
package app.random;

/** value is the Android SDK level, or null off Android. */
public final class SdkLevel {
    public static final Integer value = sdkLevel();

    private static Integer sdkLevel() {
        try {
            return Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
