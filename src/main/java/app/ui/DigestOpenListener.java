/*
 * Handles a tap on a digest entry. Only the first tap, tracked by the clicked flag in DigestPrefs,
 * builds an Intent for DigestContentActivity with the digest and product ids. It hands that intent
 * and the data to the fragment's categoryLabeler, then sets the flag. Every tap stores this
 * entry's position in the same prefs.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.network.DigestPrefs;

import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.network.beans.sub.DigestLBSData;

import java.util.Objects;

public class DigestOpenListener implements View.OnClickListener {

    public final LbsDigestFragment.DigestAdapter holder;
    public final String digestId;
    public final String productId;
    public final DigestLBSData digestData;
    public final int position;

    public DigestOpenListener(LbsDigestFragment.DigestAdapter holder, String id, String productId, DigestLBSData data, int position) {
        this.holder = holder;
        this.digestId = id;
        this.productId = productId;
        this.digestData = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DigestPrefs prefs = new DigestPrefs(holder.fragment.context);
        if (!prefs.isClicked()) {
            Fragment host = holder.fragment;
            String digestId = this.digestId;
            String productId = this.productId;
            Objects.requireNonNull(host);
            Intent intent = new Intent(host.getActivity(), DigestContentActivity.class);
            intent.putExtra("digest_id_key", digestId);
            intent.putExtra("digest_product_id", productId);
            intent.putExtra("isEditorMode", false);
            // The intent is not started here; saveFirstDigestId receives it together with the ids
            // and data.
            holder.fragment.categoryLabeler.saveFirstDigestId(intent, this.productId, this.digestId, this.digestData);
            prefs.setClicked(true);
        }
        prefs.setCurrentPosition(this.position);
    }

}
