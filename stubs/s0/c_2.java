// Stand-in for androidx.credentials: a get-credential exception of a given type, unknown by default.
package s0;

public final class c_2 extends d_2 {
    public c_2(String type, CharSequence message) {
        super(type, message);
    }

    public c_2(CharSequence message) {
        super("android.credentials.GetCredentialException.TYPE_UNKNOWN", message);
    }
}
