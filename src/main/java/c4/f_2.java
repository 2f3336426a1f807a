/*
 * Builds the renderer array in a fixed order: video, then audio, then text, then metadata. All
 * four share the one handler, and text and metadata also run their output on that handler's
 * looper. Audio capabilities come from the sticky HDMI audio plug broadcast when it reports a
 * plugged state; otherwise the defaults e4.c_2.c are used. The mode argument is not stored.
 */
package c4;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioProcessor;

import java.util.ArrayList;

public class f_2 implements w_2 {
    public final Context a;

    public f_2(Context context, int mode) {
        a = context;
    }

    @Override
    public u_2[] a(Handler handler, j5.i_2 videoListener, com.google.android.exoplayer2.audio.e_2 audioListener,
            w4.j_2 textOutput, m4.d_2 metadataOutput, g4.a_2 drmManager) {
        g4.a_2 drmSessionManager;
        if (drmManager == null) {
            drmSessionManager = null;
        } else {
            drmSessionManager = drmManager;
        }
        ArrayList renderers = new ArrayList<>();
        Context context = a;
        boolean videoFlag = j5.b_2.N0;
        com.google.android.exoplayer2.mediacodec.a_2 codecSelector = com.google.android.exoplayer2.mediacodec.a_2.a;
        // The video renderer uses the shared codec selector, the DRM manager (which may be null)
        // and the video listener.
        renderers.add(new j5.b_2(context, codecSelector, 5000L, drmSessionManager, false, handler, videoListener, 50));
        AudioProcessor[] processors = new AudioProcessor[0];
        e4.c_2 defaultCapabilities = e4.c_2.c;
        // The sticky HDMI plug broadcast gives the audio capabilities; without it the defaults apply.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG"));
        e4.c_2 capabilities;
        // A missing plug-state extra reads as 0 and counts as unplugged; the channel count also
        // defaults to 0 when absent.
        if (intent != null && intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", 0) != 0) {
            int[] encodings = intent.getIntArrayExtra("android.media.extra.ENCODINGS");
            int maxChannelCount = intent.getIntExtra("android.media.extra.MAX_CHANNEL_COUNT", 0);
            capabilities = new e4.c_2(encodings, maxChannelCount);
        } else {
            capabilities = e4.c_2.c;
        }
        // No audio processors are supplied, so the array is empty.
        renderers.add(new com.google.android.exoplayer2.audio.j_2(context, codecSelector, drmSessionManager, false, handler,
                audioListener, capabilities, processors));
        Looper textLooper = handler.getLooper();
        renderers.add(new w4.k_2(textOutput, textLooper));
        Looper metadataLooper = handler.getLooper();
        renderers.add(new m4.e_2(metadataOutput, metadataLooper));
        // The array order is the insertion order: video first, then audio, text and metadata.
        return (u_2[]) renderers.toArray(new u_2[renderers.size()]);
    }
}
