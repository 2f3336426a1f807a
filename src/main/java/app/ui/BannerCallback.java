/*
 * Receives the raw banner response that BannerLoadTask requested, saves and parses it through the
 * task's cache under the "mainBanner" key, and hands the parsed result to
 * MainFragment.applyBanners for the task's fragment.
 */
package app.ui;

import app.api.RetailApi;
import com.caldenor.network.Result;
import account.ResultCache;

public class BannerCallback implements RetailApi.ResultCallback {
    public final BannerLoadTask bannerLoadTask;
    public final ResultCache resultCache;

    public BannerCallback(BannerLoadTask bannerLoadTask, ResultCache resultCache) {
        this.bannerLoadTask = bannerLoadTask;
        this.resultCache = resultCache;
    }

    @Override
    public void onResult(String contentBody) {
        Result result = resultCache.saveAndParse("mainBanner", contentBody);
        MainFragment.applyBanners(bannerLoadTask.fragment, result);
    }
}
