// Stand-in for the Kotlin runtime's close after a failure, handed on to kotlin-stdlib.
package g3;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class e7 {
    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
