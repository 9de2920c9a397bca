// Stand-in for the Flutter engine's second platform views controller: platformViews the views,
// channelHandler's dispose() disposes one.
package io.flutter.plugin.platform;

import android.util.SparseArray;

public final class PlatformViewsController2 {
    public final SparseArray<Object> platformViews = new SparseArray<>();
    public final PlatformViewsController2 channelHandler = this;

    public void dispose(int viewId) {
        platformViews.remove(viewId);
    }
}
