// Stand-in for media3's clock.
package R0;

public interface E_2 {
}
