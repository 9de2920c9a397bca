// Stand-in for the Kotlin runtime's one-argument function.
package j6;

public interface l_2 {
    Object a(Object value);
}
