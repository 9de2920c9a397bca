// Stand-in for media3's renderer capabilities.
package V0;

public interface t0_2 {
    int e(O0.r_2 format);

    String getName();

    int m();

    /** Packs the support flags into one value. */
    static int B(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAcceleration) {
        return formatSupport | adaptiveSupport | tunnelingSupport | hardwareAcceleration;
    }
}
