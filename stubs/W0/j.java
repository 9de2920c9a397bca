// Stand-in for media3's player id.
package W0;

public final class j {
}
