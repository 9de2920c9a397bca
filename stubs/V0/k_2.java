// Stand-in for media3's default renderers factory: the stand-in player decodes nothing, so it gives no renderers.
package V0;

import android.content.Context;
import android.os.Handler;

public final class k_2 implements w0_2 {
    public k_2(Context context) {
    }

    @Override
    public r0_2[] a(Handler handler, D_2 videoListener, D_2 audioListener, D_2 textOutput, D_2 metadataOutput) {
        return new r0_2[0];
    }
}
