package app.player;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import app.util.ProgressListener;
import app.player2.q_2;
import app.player2.y_2;
import d4.b_2;
import f4.d_2;

import java.io.IOException;

/**
 * Tracks a stretch of playback from the moment the player is ready and playing, and reports the
 * stretch's start and end positions once the position has moved forward.
 */
public class SeekTracker implements b_2 {
    public y_2 player;
    public ProgressListener seekCallback;
    public long seekStartMs;
    public long positionMs;
    public boolean seeking = false;

    public SeekTracker(y_2 player, ProgressListener callback) {
        this.player = player;
        this.seekCallback = callback;
    }

    /**
     * Reports only forward movement. If seekStartMs is not past positionMs, nothing is sent and
     * seeking stays set. A report ends the stretch by clearing seeking.
     */
    public final void reportSeek() {
        if(this.seekStartMs <= this.positionMs)
            return;
        this.seeking = false;
        if(this.seekCallback != null)
            this.seekCallback.onProgress(this.positionMs, this.seekStartMs);
    }

    @Override
    public void g(b_2.a_2 generate) {
        if(this.seeking) {
            this.seekStartMs = this.player.getCurrentPosition();
            // Reports only when the position has advanced by more than 100 ms. For example, 5000
            // to 5101 is reported, but 5000 to 5100 is not. seekStartMs is cleared afterwards
            // either way.
            if(this.seekStartMs - this.positionMs > 100)
                reportSeek();
            this.seekStartMs = 0;
        }
    }

    @Override
    public void A(b_2.a_2 generate) {

    }

    @Override
    public void h(b_2.a_2 generate, int value) {

    }

    @Override
    public void a(b_2.a_2 generate, int count, long elapsedMs) {

    }

    @Override
    public void n(b_2.a_2 generate, int type, long timeMs, long durationMs) {

    }

    @Override
    public void e(b_2.a_2 generate, int value) {

    }

    @Override
    public void p(b_2.a_2 generate, q_2 parameters) {

    }

    @Override
    public void C(b_2.a_2 generate, int value) {

    }

    @Override
    public void v(b_2.a_2 generate) {

    }

    @Override
    public void o(b_2.a_2 generate, boolean flag) {

    }

    @Override
    public void j(b_2.a_2 generate) {
        if(this.seeking) {
            this.seekStartMs = this.player.getCurrentPosition();
            // Same 100 ms rule as in g, and seekStartMs is reset to 0 afterwards as well.
            if(this.seekStartMs - this.positionMs > 100)
                reportSeek();
            this.seekStartMs = 0;
        }
    }

    @Override
    public void l(b_2.a_2 generate, Surface surface) {

    }

    @Override
    public void s(b_2.a_2 generate, int type, Format format) {

    }

    @Override
    public void r(b_2.a_2 generate, com.google.android.exoplayer2.source.f_2.b_2 loadInfo,
            com.google.android.exoplayer2.source.f_2.c_2 loadData) {

    }

    @Override
    public void c(b_2.a_2 generate, com.google.android.exoplayer2.source.f_2.c_2 loadData) {

    }

    @Override
    public void y(b_2.a_2 generate, int type, d_2 counters) {

    }

    @Override
    public void u(b_2.a_2 generate, int type, String name, long durationMs) {

    }

    @Override
    public void m(b_2.a_2 generate, int value) {

    }

    @Override
    public void i(b_2.a_2 generate, int type, d_2 counters) {

    }

    @Override
    public void z(b_2.a_2 generate, TrackGroupArray groups,
            com.google.android.exoplayer2.trackselection.d_2 selections) {

    }

    @Override
    public void k(b_2.a_2 generate, int width, int height, int rotation, float ratio) {

    }

    @Override
    public void B(b_2.a_2 generate, com.google.android.exoplayer2.source.f_2.b_2 loadInfo,
            com.google.android.exoplayer2.source.f_2.c_2 loadData) {

    }

    @Override
    public void t(b_2.a_2 generate, Metadata metadata) {

    }

    @Override
    public void x(b_2.a_2 generate) {

    }

    @Override
    public void q(b_2.a_2 generate, ExoPlaybackException error) {

    }

    @Override
    public void w(b_2.a_2 generate, boolean playWhenReady, int playbackState) {
        // 3: player is ready
        if(playbackState == 3) {
            // Starting playback while ready opens a new stretch and takes the current position as
            // its base.
            if(playWhenReady) {
                this.seeking = true;
                this.positionMs = this.player.getCurrentPosition();
                this.seekStartMs = 0;
            }
            else if(this.seeking) {
                this.seekStartMs = this.player.getCurrentPosition();
                reportSeek();
            }
        }
    }

    @Override
    public void d(b_2.a_2 generate, boolean flag) {

    }

    @Override
    public void b(b_2.a_2 generate, com.google.android.exoplayer2.source.f_2.b_2 loadInfo,
            com.google.android.exoplayer2.source.f_2.c_2 loadData, IOException error, boolean canceled) {

    }

    @Override
    public void f(b_2.a_2 generate, com.google.android.exoplayer2.source.f_2.b_2 loadInfo,
            com.google.android.exoplayer2.source.f_2.c_2 loadData) {

    }
}
