// Stand-in for media3's renderer configuration.
package V0;

public final class u0_2 {
}
