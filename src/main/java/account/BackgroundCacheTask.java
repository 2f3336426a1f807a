/*
 * Runnable that performs one blocking network fetch, chosen by taskType, and stores the result
 * locally. Type 0 saves the latest permission day count under "permission" in the private
 * "setting" preferences. Any other type writes a successful track list result to a file cache
 * named "TrackListToLocalCache".
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;

import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.network.Result;
import com.caldenor.network.beans.LastPermissionBean;
import com.caldenor.network.beans.TrackListBean;

import app.api.PrisaRiaApi;
import app.api.TrackApi;

import java.io.IOException;

/**
 * 后台任务：类型 0 保存最近权限天数，其他类型将追踪列表缓存到本地。
 */
public final class BackgroundCacheTask implements Runnable {
    public final Context context;
    public final int taskType;

    public BackgroundCacheTask(Context context, int taskType) {
        this.taskType = taskType;
        this.context = context;
    }

    @Override
    public final void run() {
        // Only 0 is matched, so every other value, negative ones included, falls to the track list
        // branch.
        switch (taskType) {
            case 0: {
                Context context = this.context;
                Result<LastPermissionBean> result = PrisaRiaApi.getInstance().getLastPermission();
                SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
                // A missing result bean stores "0" instead of keeping the old value, so a failed
                // fetch resets the saved days; days 30 is stored as the string "30".
                if (result.getResultBean() != null) {
                    sharedPreferences.edit().putString("permission", String.valueOf(result.getResultBean().getDays())).apply();
                    return;
                } else {
                    sharedPreferences.edit().putString("permission", "0").apply();
                    return;
                }
            }
            default: {
                Context context = this.context;
                Result<TrackListBean> result = TrackApi.getInstance().getTrackList();
                if (result.isSuccess()) {
                    FileCacher fileCacher = new FileCacher(context, "TrackListToLocalCache");
                    try {
                        fileCacher.writeCache(result);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
