// Stand-in for the mobile scanner's exception: camera error.
package s5;

public final class d_2 extends Exception {
}
