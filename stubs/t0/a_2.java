// Stand-in for androidx.credentials: a DOM error named by its type.
package t0;

public final class a_2 extends S5.D_2 {
    public a_2(String type) {
        super(type);
    }
}
