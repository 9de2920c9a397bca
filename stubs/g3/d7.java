// Stand-in for the Kotlin runtime's stream copy, handed on to kotlin-stdlib.
package g3;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class d7 {
    public static long a(InputStream input, OutputStream output) {
        return ByteStreamsKt.copyTo(input, output, 8192);
    }
}
