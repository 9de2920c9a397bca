// Stand-in for the Flutter engine's reply type that SingleReply implements.
package H5;

public interface p_2 extends G5.o_2 {
}
