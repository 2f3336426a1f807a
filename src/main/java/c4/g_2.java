/*
 * Player contract that adds source preparation and message targeting.
 */
package c4;

public interface g_2 extends s_2 {
    void a(com.google.android.exoplayer2.source.e_2 source, boolean resetPosition, boolean resetState);

    t_2 d(t_2.b_2 target);
}
