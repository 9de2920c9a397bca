// Stand-in for media3's listener of a renderer.
package V0;

public interface D_2 {
}
