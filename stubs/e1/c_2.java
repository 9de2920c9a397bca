// Stand-in for media3's queued input buffer parameters: a index, b size, c crypto info, d time, e flags.
package e1;

import android.media.MediaCodec;

public final class c_2 {
    public int a;
    public int b;
    public MediaCodec.CryptoInfo c = new MediaCodec.CryptoInfo();
    public long d;
    public int e;
}
