// Stand-in for the unserved DanmakuFlameMaster library: a comment's drawing cache and its size in bytes.
package master.flame.danmaku.danmaku.model.android;

public class DrawingCache {
    public final DrawingCacheHolder mHolder = new DrawingCacheHolder();
    public int mSize;
}
