/*
 * Builds the renderer array for an AudioPlayer. It takes the set that k_2 produces for the
 * player's context and appends an ObserverRenderer bound to the same player.
 */
package app.audio;

import V0.D_2;
import V0.k_2;
import V0.r0_2;
import V0.w0_2;

import android.os.Handler;

import java.util.Arrays;

public final class RenderersFactory implements w0_2 {
    public final AudioPlayer owner;

    public RenderersFactory(AudioPlayer owner) {
        this.owner = owner;
    }

    // Default renderers plus one ObserverRenderer appended at the end.
    @Override
    public final r0_2[] a(Handler handler, final D_2 videoQualityListener, final D_2 audioQualityListener, final D_2 onTextCueGroups, final D_2 onMetadata) {
        AudioPlayer audioPlayer = this.owner;
        final r0_2[] baseRenderers = new k_2(audioPlayer.context).a(handler, videoQualityListener, audioQualityListener, onTextCueGroups, onMetadata);
        // copyOf keeps the base renderers in order and adds one null slot, filled on the next
        // line; for example, 5 base renderers give a 6-element array.
        r0_2[] renderers = Arrays.copyOf(baseRenderers, baseRenderers.length + 1);
        renderers[baseRenderers.length] = new ObserverRenderer(audioPlayer);
        return renderers;
    }
}
