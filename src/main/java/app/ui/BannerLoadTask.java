/*
 * Runs on the fragment's executor to get banner data. With the flag set it first asks a per-domain
 * cache for "mainBanner". On a cache miss, or with the flag cleared, it requests banners from
 * RetailApi and lets BannerCallback finish. A cache hit is applied straight away.
 */
package app.ui;

import android.content.Context;

import app.api.RetailApi;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BannerResultBean;
import account.ResultCache;
import app.network.DomainProvider;

public class BannerLoadTask implements Runnable {
    public final MainFragment fragment;
    public final Boolean p_isLogin;

    public BannerLoadTask(MainFragment manager, Boolean isLogin) {
        this.fragment = manager;
        this.p_isLogin = isLogin;
    }

    @Override
    public void run() {
        Context ctx = fragment.context;
        ResultCache<BannerResultBean> resultCache =
                new ResultCache<>(ctx, DomainProvider.getDomain(ctx), BannerResultBean.class);

        Result result;
        // The flag is a Boolean, so a null value throws NullPointerException here on unboxing.
        if (p_isLogin) {
            result = resultCache.getFromCache("mainBanner", 2);
        } else {
            result = null;
        }
        if (result == null) {
            RetailApi.getInstance().loadBanners(new BannerCallback(this, resultCache));
        } else {
            MainFragment.applyBanners(fragment, result);
        }
    }
}
