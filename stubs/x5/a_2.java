// Stand-in for the Flutter engine's lifecycle listener.
package x5;

public interface a_2 {
    void a();

    void b();
}
