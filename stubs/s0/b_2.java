// Stand-in for androidx.credentials: a create-credential exception: a() its type, b its message.
package s0;

public abstract class b_2 extends Exception {
    public final String type;
    public final CharSequence b;

    public b_2(String type, CharSequence message) {
        super(message == null ? null : message.toString());
        this.type = type;
        this.b = message;
    }

    public final String a() {
        return type;
    }
}
