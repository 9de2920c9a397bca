// Stand-in for Play Core's shared component, made once under this class's lock.
package m3;

public final class b_2 {
    public static l3.h_2 a;
}
