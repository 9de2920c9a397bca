// Stand-in for androidx.credentials: a DOM error of a public key credential: a its type.
package S5;

public abstract class D_2 {
    public final String a;

    public D_2(String type) {
        this.a = type;
    }
}
