/*
 * Builds an intent for DigestContentActivity with the digest and product ids and hands it, with
 * the spot at the stored position, to the fragment's mapDataHelper.saveFirstDigestId. A
 * DigestPrefs clicked flag gates the whole step.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.DigestContentActivity;
import app.network.DigestPrefs;

import java.util.Objects;

public class DigestOpenClickListener implements View.OnClickListener {
    public final LbsMapFragment.SpotAdapter adapter;
    public final String digestId;
    public final String productId;
    public final int position;

    public DigestOpenClickListener(LbsMapFragment.SpotAdapter adapter, String digestId, String productId, int position) {
        this.adapter = adapter;
        this.digestId = digestId;
        this.productId = productId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DigestPrefs digestPrefs = new DigestPrefs(this.adapter.fragment.context);
        // Opens the digest only once
        if (!digestPrefs.isClicked()) {
            LbsMapFragment lbsMapFragment = this.adapter.fragment;
            String digestId = this.digestId;
            // String.valueOf turns a null productId into the text "null" rather than failing.
            String productId = String.valueOf(this.productId);
            Objects.requireNonNull(lbsMapFragment);
            Intent intent = new Intent(lbsMapFragment.getActivity(), DigestContentActivity.class);
            intent.putExtra("digest_id_key", digestId);
            intent.putExtra("digest_product_id", productId);
            intent.putExtra("isEditorMode", false);
            this.adapter.fragment.mapDataHelper.saveFirstDigestId(intent, String.valueOf(this.productId), this.digestId, this.adapter.displayedSpots.get(this.position));
            // The flag is set only after the handoff, and once true every later click with these
            // prefs does nothing.
            digestPrefs.setClicked(true);
        }
    }
}
