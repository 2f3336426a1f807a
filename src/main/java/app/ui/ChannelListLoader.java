/*
 * Refreshes the shared channel list, then updates ChannelListFragment on the UI thread. Channel
 * data goes through a ResultCache keyed by the current domain, is filtered, and is stored with
 * DefaultBean.setChannelListDetails.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import account.ResultCache;
import app.api.PrisaRiaApi;
import app.network.DomainProvider;
import com.caldenor.beans.DefaultBean;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ChannelListBean;
import com.caldenor.network.beans.sub.ChannelListDetail;

import java.util.ArrayList;

/**
 * Fetches channel list from network and updates the adapter
 */
public class ChannelListLoader implements Runnable {
    public final ChannelListFragment fragment;

    public ChannelListLoader(ChannelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String domain = DomainProvider.getDomain(fragment.context);
        Context context = fragment.context;
        Boolean forceNet = true;

        ResultCache<ChannelListBean> channelCache =
                new ResultCache<>(context, domain, ChannelListBean.class);

        Result<ChannelListBean> result = channelCache.getFromCache("channels", 24);
        // Because forceNet is true, the network copy is fetched and saved on every run and
        // replaces whatever the cache returned.
        if (result == null || forceNet) {
            result = channelCache.saveAndParse("channels", PrisaRiaApi.getInstance().getChannelUrl());
        }

        ArrayList<ChannelListDetail> channels = new ArrayList<>();
        // On failure DefaultBean keeps its previous list.
        if (result.isSuccess()) {
            // Each id must be numeric, because parseInt throws on anything else. For example,
            // 10005 and 1 are dropped while 42 is kept.
            for (ChannelListDetail detail : result.getResultBean().getData()) {
                // Skip ids of 10000 and above and the channel "1"
                if (Integer.parseInt(detail.getId()) >= 10000 || detail.getId().equals("1")) {
                    continue;
                }
                channels.add(detail);
            }
            DefaultBean.setChannelListDetails(channels);
        }

        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading bar is hidden even when loading failed, and the refresh state is
                    // cleared only when the adapter exists.
                    fragment.loadingBar.setVisibility(View.GONE);
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                        fragment.swipeRefresh.setRefreshing(false);
                    }
                }
            });
        }
    }
}
