// Stand-in for the Flutter engine's method result: a() not implemented, b() error, c() success.
package G5;

public interface o_2 {
    void a();

    void b(String code, String message, Object details);

    void c(Object value);
}
