// Stand-in for the unserved DanmakuFlameMaster library: the display settings shared by a DanmakuView's comments (type only here).
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
}
