package app.ui;

import app.api.RetailApi;
import account.ResultCache;

/**
 * Stores the parsed main banner result on the owning task and clears its pending flag.
 */
public class MainBannerCallback implements RetailApi.ResultCallback {

    public final PrisaRiaFragment.BannerLoadTask owner;
    public final ResultCache helper;
    public final boolean[] flags;

    public MainBannerCallback(PrisaRiaFragment.BannerLoadTask owner, ResultCache helper, boolean[] flags) {
        this.owner = owner;
        this.helper = helper;
        this.flags = flags;
    }

    @Override
    public void onResult(String result) {
        // The result is saved under the "mainBanner" key and the parsed value is stored on the
        // task.
        owner.result = helper.saveAndParse("mainBanner", result);
        // flags[0] is shared with the caller. It is cleared only after owner.result is assigned.
        flags[0] = false;
    }
}
