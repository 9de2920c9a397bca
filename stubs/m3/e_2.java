// Stand-in for Play Core's update manager. A store service, so it answers "no update" unless a test's
// own call sets an offer or a failure.
package m3;

import android.content.Context;

import l3.j;

public final class e_2 {
    public static a_2 offer;
    public static Exception failure;
    public final Context context;

    public e_2(Context context) {
        this.context = context;
    }

    /** The update info task. */
    public j a() {
        // Answers from static fields; Play Core asks the Play Store.
        if (failure != null) return new j(null, failure);
        return new j(offer != null ? offer : new a_2(0, 1, null), null);
    }
}
