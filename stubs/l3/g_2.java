// Stand-in for Play Core's main-thread executor.
package l3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class g_2 {
    public static final Executor a = new Handler(Looper.getMainLooper())::post;
}
