// Stand-in for Play Core's component: b holds the update manager's factory.
package l3;

public final class h_2 {
    public final n3.c_2 b;

    public h_2(E2.c_2 context) {
        this.b = new n3.c_2(context);
    }
}
