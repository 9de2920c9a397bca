// Stand-in for the Kotlin runtime's unit, handed on to kotlin-stdlib.
package X5;

public final class i_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
