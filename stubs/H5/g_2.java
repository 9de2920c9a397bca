// Stand-in for the Flutter engine's event subscription type.
package H5;

public interface g_2 {
    void cancel();
}
