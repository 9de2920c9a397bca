// Stand-in for the Flutter engine's second platform views controller: i the views, r0 r() disposes one.
package io.flutter.plugin.platform;

import android.util.SparseArray;

public final class q_2 {
    public final SparseArray<Object> i = new SparseArray<>();
    public final q_2 r0 = this;

    public void r(int id) {
        i.remove(id);
    }
}
