// Stand-in for CameraX's camera info: m its characteristics.
package v;

public final class k0_2 {
    public final w.j m;

    public k0_2(w.j characteristics) {
        this.m = characteristics;
    }
}
