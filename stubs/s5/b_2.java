// Stand-in for the mobile scanner's exception: already started.
package s5;

public final class b_2 extends Exception {
}
