// Stand-in for the unserved DanmakuFlameMaster library: the surface comments are drawn on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    boolean isHardwareAccelerated();
}
