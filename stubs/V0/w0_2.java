// Stand-in for media3's renderers factory.
package V0;

import android.os.Handler;

public interface w0_2 {
    r0_2[] a(Handler handler, D_2 videoListener, D_2 audioListener, D_2 textOutput, D_2 metadataOutput);
}
