// Stand-in for the unserved Google VR SDK's ExternalSurfaceManager: holds its frame callback (a) and the surface record type the app reads.
package com.google.vr.cardboard;

import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicInteger;

public class ExternalSurfaceManager {
    /** Receives each consumed frame. */
    public final j_2 a;

    public ExternalSurfaceManager(j_2 callback) {
        this.a = callback;
    }

    /** Frame callback: surface id, texture name, frame timestamp, texture transform. */
    public interface j_2 {
        void a(int surfaceId, int textureName, long timestampNs, float[] transform);
    }

    /** Consumer of a surface's frames. */
    public interface f_2 {
        void f(d_2 surface);
    }

    /** One external surface: id a, texture transform d, pending frames e, texture names g, its SurfaceTexture j, ready flag l. */
    public static class d_2 {
        public final int a;
        public final float[] d = new float[16];
        public final AtomicInteger e = new AtomicInteger();
        public final int[] g = new int[1];
        public SurfaceTexture j;
        public volatile boolean l;

        public d_2(int surfaceId) {
            this.a = surfaceId;
        }
    }
}
