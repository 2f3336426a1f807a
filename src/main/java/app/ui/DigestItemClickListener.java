/*
 * Opens the LBS info dialog for the spot at this listener's fixed position in the adapter's
 * displayedSpots.
 */
package app.ui;

import android.view.View;

import com.caldenor.network.beans.sub.DigestLBSBeanSingleData;

import java.util.ArrayList;

public class DigestItemClickListener implements View.OnClickListener {
    public final LbsMapFragment.SpotAdapter adapter;
    public final int position;

    public DigestItemClickListener(LbsMapFragment.SpotAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ArrayList<DigestLBSBeanSingleData> items = this.adapter.displayedSpots;
        // A null list or null entry ends the click; the position itself is not range-checked
        // against the list.
        if (items == null || items.get(this.position) == null) {
            return;
        }
        LbsMapFragment lbsMapFragment = this.adapter.fragment;
        DigestLBSBeanSingleData spotData = this.adapter.displayedSpots.get(this.position);
        lbsMapFragment.showLbsInfoDialog(spotData);
    }
}
