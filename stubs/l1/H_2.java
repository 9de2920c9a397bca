// Stand-in for media3's media period id.
package l1;

public final class H_2 {
}
