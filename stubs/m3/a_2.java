// Stand-in for Play Core's update info: a version code, b availability (2 when an update is there),
// c the immediate-update intent, d set once that flow was started.
package m3;

import android.app.PendingIntent;

public final class a_2 {
    public final long a;
    public final int b;
    public final PendingIntent c;
    public boolean d;

    public a_2(long versionCode, int availability, PendingIntent immediateUpdate) {
        this.a = versionCode;
        this.b = availability;
        this.c = immediateUpdate;
    }
}
