// Stand-in for androidx.credentials: a get-credential exception: a() its type, b its message.
package s0;

public abstract class d_2 extends Exception {
    public final String type;
    public final CharSequence b;

    public d_2(String type, CharSequence message) {
        super(message == null ? null : message.toString());
        this.type = type;
        this.b = message;
    }

    public final String a() {
        return type;
    }
}
