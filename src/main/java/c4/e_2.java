/*
 * Reports position and playback parameters from either a renderer clock d, while d() says the
 * renderer c is usable, or from its own clock a. Parameter changes are applied to a and then
 * passed to listener b, which is cast to k_2. a() needs d to be set, because it reads d without a
 * null check.
 */
package c4;

public final class e_2 implements i5.g_2 {
    public u_2 c;
    public i5.g_2 d;
    public final a_2 b;
    public final i5.n_2 a;

    public e_2(a_2 listener, i5.b_2 clock) {
        b = listener;
        a = new i5.n_2(clock);
    }

    // Copies the renderer clock's position and parameters into the standalone clock.
    public final void a() {
        long rendererPosition = d.b();
        a.a(rendererPosition);
        q_2 playbackParameters = d.getPlaybackParameters();
        // The listener is called only when the parameters actually differ; when a's flag b is set,
        // a is given its own current reading before field e is replaced.
        if (!playbackParameters.equals(a.e)) {
            i5.n_2 standaloneClock = a;
            if (standaloneClock.b) {
                standaloneClock.a(standaloneClock.b());
            }
            standaloneClock.e = playbackParameters;
            ((k_2) b).s(playbackParameters);
        }
    }

    @Override
    public long b() {
        // c is usable when it has not ended, and is either ready or has not read its stream to the
        // end.
        if (d()) {
            return d.b();
        }
        return a.b();
    }

    @Override
    public q_2 c(q_2 playbackParameters) {
        i5.g_2 rendererClock = d;
        if (rendererClock != null) {
            // The renderer clock may change the requested parameters, and that adjusted value is
            // what reaches a, the listener and the caller.
            playbackParameters = rendererClock.c(playbackParameters);
        }
        a.c(playbackParameters);
        ((k_2) b).s(playbackParameters);
        return playbackParameters;
    }

    // True while the renderer's own clock should be used.
    public final boolean d() {
        u_2 renderer = c;
        return renderer != null && !renderer.isEnded() && (c.isReady() || !c.hasReadStreamToEnd());
    }

    @Override
    public q_2 getPlaybackParameters() {
        i5.g_2 rendererClock = d;
        return rendererClock != null ? rendererClock.getPlaybackParameters() : a.e;
    }

    public interface a_2 {}
}
