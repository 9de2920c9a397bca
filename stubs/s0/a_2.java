// Stand-in for androidx.credentials: a create-credential exception of a given type, unknown by default.
package s0;

public final class a_2 extends b_2 {
    public a_2(String type, CharSequence message) {
        super(type, message);
    }

    public a_2(CharSequence message) {
        super("android.credentials.CreateCredentialException.TYPE_UNKNOWN", message);
    }
}
