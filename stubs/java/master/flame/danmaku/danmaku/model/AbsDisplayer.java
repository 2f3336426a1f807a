// Stand-in for the unserved DanmakuFlameMaster library: a displayer that draws one comment on a canvas.
package master.flame.danmaku.danmaku.model;

public abstract class AbsDisplayer<T, F> implements IDisplayer {
    public abstract void drawDanmaku(BaseDanmaku danmaku, T canvas, float left, float top, boolean fromWorkerThread);
}
