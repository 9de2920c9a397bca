// Stand-in for androidx.credentials: a get-credential exception carrying a DOM error.
package u0;

public final class b_2 extends s0.d_2 {
    public b_2(String type, CharSequence message) {
        super(type, message);
    }
}
