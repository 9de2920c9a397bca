// Stand-in for androidx.credentials: a create-credential exception carrying a DOM error.
package u0;

public final class a_2 extends s0.b_2 {
    public a_2(String type, CharSequence message) {
        super(type, message);
    }
}
