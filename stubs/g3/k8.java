// Stand-in for media3's state check.
package g3;

public final class k8 {
    public static void p(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
