// Stand-in for media3's format.
package O0;

public final class r_2 {
}
