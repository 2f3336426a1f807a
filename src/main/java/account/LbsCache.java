/*
 * Lazily created single holder for one DigestLBSBean result and the time stored with it; callers
 * set both public fields directly.
 */
package account;

import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestLBSBean;

/**
 * 单例，保存 DigestLBSBean 请求结果及对应时间。
 */
public class LbsCache {
    public static LbsCache instance;
    public long cacheTime;
    public Result<DigestLBSBean> lbsResult;

    public static LbsCache getInstance() {
        if (instance == null) {
            instance = new LbsCache();
        }
        return instance;
    }
}
