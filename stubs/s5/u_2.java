// Stand-in for the mobile scanner's exception: no camera.
package s5;

public final class u_2 extends Exception {
}
