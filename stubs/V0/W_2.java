// Stand-in for media3's media clock.
package V0;

public interface W_2 {
}
