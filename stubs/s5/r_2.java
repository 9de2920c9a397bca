// Stand-in for the mobile scanner: a its context.
package s5;

import android.content.Context;

public final class r_2 {
    public final Context a;

    public r_2(Context context) {
        this.a = context;
    }
}
