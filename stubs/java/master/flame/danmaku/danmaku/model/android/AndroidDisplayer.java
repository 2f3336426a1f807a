// Stand-in for the unserved DanmakuFlameMaster library: the Canvas displayer with its size, density and cache limits.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Typeface;

import master.flame.danmaku.danmaku.model.AbsDisplayer;

public abstract class AndroidDisplayer extends AbsDisplayer<Canvas, Typeface> {
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getDensityDpi();

    public abstract int getMaximumCacheWidth();

    public abstract int getMaximumCacheHeight();
}
