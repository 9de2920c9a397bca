// Stand-in for the Kotlin runtime's result box: a is the value or a d_2 failure.
package X5;

public final class e_2 {
    public final Object a;

    public e_2(Object value) {
        this.a = value;
    }

    /** The failure's Throwable, or null when the value is not a failure. */
    public static Throwable a(Object value) {
        return value instanceof d_2 ? ((d_2) value).a : null;
    }
}
