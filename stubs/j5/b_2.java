// Stand-in for a plugin's event channel; g() sets its stream handler.
package j5;

public final class b_2 extends A4.a_2 {
    public b_2(H5.f_2 messenger, String name) {
        super(messenger, name);
    }

    public void g(d5.d_2 handler) {
        Q(handler);
    }
}
