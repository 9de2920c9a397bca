// Stand-in for the Kotlin runtime's failure factory.
package g3;

public final class Failures {
    public static Object create(Throwable exception) {
        return new X5.d_2(exception);
    }
}
