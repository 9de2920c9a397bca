// Stand-in for the Kotlin runtime's result failure: a is the Throwable.
package X5;

public final class d_2 {
    public final Throwable a;

    public d_2(Throwable exception) {
        this.a = exception;
    }
}
