// Stand-in for the unserved DanmakuFlameMaster library: one comment (text, size, type, timing); members used by the app only.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
    public CharSequence text;
    public String[] lines;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;

    public abstract int getType();

    public abstract float[] getRectAtTime(IDisplayer displayer, long currTime);

    public abstract long getActualTime();

    public abstract boolean isTimeOut();

    public abstract boolean isOutside();
}
