// Stand-in for Play Core's update manager factory: a() gives the one manager.
package n3;

import android.content.Context;

public final class c_2 {
    private final m3.e_2 manager;

    public c_2(Context context) {
        this.manager = new m3.e_2(context);
    }

    public m3.e_2 a() {
        return manager;
    }
}
