// Stand-in for the Flutter engine's platform views controller: Z the views, x0 r() disposes one.
package io.flutter.plugin.platform;

import android.util.SparseArray;

public final class r_2 {
    public final SparseArray<Object> Z = new SparseArray<>();
    public final r_2 x0 = this;

    public void r(int id) {
        Z.remove(id);
    }
}
