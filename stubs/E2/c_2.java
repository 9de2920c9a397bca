// Stand-in for Play Core's context wrapper.
package E2;

import android.content.Context;
import android.content.ContextWrapper;

public final class c_2 extends ContextWrapper {
    public c_2(Context base, byte flags) {
        super(base);
    }
}
