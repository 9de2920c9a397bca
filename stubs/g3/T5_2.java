// Stand-in for androidx.credentials: a get-credential request: b its options, c the calling app.
package g3;

import java.util.List;

public final class T5_2 {
    public final List<Object> b;
    public final w0.l_2 c;

    public T5_2(List<Object> options, w0.l_2 callingApp) {
        this.b = options;
        this.c = callingApp;
    }
}
