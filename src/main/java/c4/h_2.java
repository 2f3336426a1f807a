/*
 * Delivers the player's messages on the given looper. Message 0 applies a playback-info update,
 * message 1 applies a parameter change, and message 2 records an error and fans it out to the
 * listeners in player.g. Any other code throws IllegalStateException.
 */
package c4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.ExoPlaybackException;

public class h_2 extends Handler {

    public final i_2 a;

    public h_2(i_2 player, Looper looper) {
        super(looper);
        a = player;
    }

    @Override
    public void handleMessage(Message msg) {
        i_2 player = a;
        switch (msg.what) {
            case 0:
                p_2 playbackInfoUpdate = (p_2) msg.obj;
                // player.n counts pending operations, and an update is applied only when the count
                // reaches zero; for example, n=2 and arg1=1 leave 1, so this update is dropped.
                player.n -= msg.arg1;
                // arg2 is also passed on unchanged; only -1 marks the change as not external.
                boolean timelineChangeReasonIsExternalChange = msg.arg2 != -1;
                if (player.n == 0) {
                    if (playbackInfoUpdate.d == -9223372036854775807L) {
                        // An unset start position becomes zero.
                        playbackInfoUpdate = playbackInfoUpdate.b(
                                playbackInfoUpdate.c, 0L,
                                playbackInfoUpdate.e);
                    }
                    // The fields u, t and v are reset to zero only when the incoming a.p() is
                    // true, and only if the current a.p() is false or flag o is set.
                    if (!player.s.a.p() || player.o) {
                        if (playbackInfoUpdate.a.p()) {
                            player.u = 0;
                            player.t = 0;
                            player.v = 0L;
                        }
                    }

                    // o and p are read and then cleared before i() runs, so each is reported for
                    // exactly one applied update.
                    int timelineChangeReason = player.o ? 0 : 2;
                    boolean seekProcessed = player.p;
                    player.o = false;
                    player.p = false;
                    player.i(playbackInfoUpdate, timelineChangeReasonIsExternalChange,
                            msg.arg2, timelineChangeReason, seekProcessed, false);
                }
                break;

            case 1:
                q_2 playbackParameters = (q_2) msg.obj;
                // Listeners are called only when the parameters change, so repeating the same
                // value makes no callbacks.
                if (!player.q.equals(playbackParameters)) {
                    player.q = playbackParameters;
                    for (s_2.b_2 listener : player.g) {
                        listener.e(playbackParameters);
                    }
                }
                break;

            case 2:
                ExoPlaybackException playbackError = (ExoPlaybackException) msg.obj;
                // The error is stored in r before any listener is called.
                player.r = playbackError;
                for (s_2.b_2 listener : player.g) {
                    listener.d(playbackError);
                }
                break;

            default:
                throw new IllegalStateException();
        }
    }
}
