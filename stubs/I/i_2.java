// Stand-in for the share plugin's helper: b its context, c its activity when there is one.
package I;

import android.app.Activity;
import android.content.Context;

public final class i_2 {
    public final Context b;
    public final Activity c;

    public i_2(Context context, Activity activity) {
        this.b = context;
        this.c = activity;
    }
}
