// Stand-in for media3's timeline.
package O0;

public final class X_2 {
}
