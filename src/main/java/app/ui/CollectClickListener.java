/*
 * Handles a tap on a digest item's favorite icon. With network and a stored login, it asks the
 * fragment's favoriteManager to toggle the favorite, then flips the item's collect flag and swaps
 * the icon to match. Without a login, it starts the policy check when the fragment still has both
 * an activity and a context. Without network, the tap does nothing.
 */
package app.ui;

import android.view.View;

import app.account.LoginManager;
import app.util.NetworkChecker;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.network.beans.sub.DigestLBSData;

public class CollectClickListener implements View.OnClickListener {

    public final LbsDigestFragment.DigestAdapter holder;
    public final LbsDigestFragment.DigestAdapter.DigestViewHolder itemHolder;
    public final DigestLBSData digestData;

    public CollectClickListener(LbsDigestFragment.DigestAdapter holder, LbsDigestFragment.DigestAdapter.DigestViewHolder itemHolder, DigestLBSData data) {
        this.holder = holder;
        this.itemHolder = itemHolder;
        this.digestData = data;
    }

    @Override
    public void onClick(View v) {
        if (NetworkChecker.getInstance().isConnected(holder.fragment.context)) {
            if (LoginManager.getInstance().hasLoginInfo(holder.fragment.context)) {
                // The flag is passed before it flips, so the manager receives the state being
                // left. The local flag changes only after this call returns.
                holder.fragment.favoriteManager.toggleFavorite(itemHolder.favoriteIcon, digestData.isCollect(), String.valueOf(digestData.getId()));
                if (digestData.isCollect()) {
                    digestData.setCollect(false);
                } else {
                    digestData.setCollect(true);
                }
                itemHolder.favoriteIcon.setImageResource(digestData.isCollect() ? com.caldenor.apt.priviren.R.drawable.icon_map_favorite : com.caldenor.apt.priviren.R.drawable.icon_map_unfavorite);
            } else {
                if (holder.fragment.getActivity() != null && holder.fragment.context != null) {
                    BaseGlobalActivity.startPolicyCheck(holder.fragment.context, holder.fragment.getActivity(), false, null);
                }
            }
        }
    }
}
