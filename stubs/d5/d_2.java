// Stand-in for the Flutter engine's stream handler of an event channel.
package d5;

public interface d_2 {
    void onListen(Object arguments, H5.h_2 sink);

    void onCancel(Object arguments);
}
