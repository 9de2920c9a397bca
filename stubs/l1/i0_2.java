// Stand-in for media3's sample stream.
package l1;

public interface i0_2 {
}
