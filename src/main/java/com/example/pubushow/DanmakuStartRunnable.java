package com.example.pubushow;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Posted one second after the danmaku view of a CustomPlayerControlView is prepared. Once both
 * the danmaku infos and the view exist, the infos are loaded into the view with the prepared
 * context, only on the first run that gets that far.
 */
public final class DanmakuStartRunnable implements Runnable {
    public final CustomPlayerControlView controlView;
    public final DanmakuContext danmakuContext;

    public DanmakuStartRunnable(CustomPlayerControlView controlView, DanmakuContext danmakuContext) {
        this.controlView = controlView;
        this.danmakuContext = danmakuContext;
    }

    @Override
    public void run() {
        if (controlView.getDanmakuInfos() == null || controlView.danmakuView == null) return;
        if (!controlView.danmakuInitialized) {
            controlView.loadDanmakus(controlView.getDanmakuInfos(), controlView.danmakuView, danmakuContext);
        }
        controlView.danmakuInitialized = true;
    }
}
