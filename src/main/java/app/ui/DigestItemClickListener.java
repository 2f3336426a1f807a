package app.ui;

import android.view.View;

import com.caldenor.network.beans.sub.DigestLBSBeanSingleData;

import java.util.ArrayList;

public class DigestItemClickListener implements View.OnClickListener {
    public final LbsMapFragment.SpotAdapter holder;
    public final int position;

    public DigestItemClickListener(LbsMapFragment.SpotAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ArrayList<DigestLBSBeanSingleData> items = this.holder.displayedSpots;
        // A null list or a null entry ignores the tap. An index past the end of the list still
        // throws from get.
        if (items == null || items.get(this.position) == null) {
            return;
        }
        LbsMapFragment lbsMapFragment = this.holder.fragment;
        DigestLBSBeanSingleData spotData = this.holder.displayedSpots.get(this.position);
        lbsMapFragment.showLbsInfoDialog(spotData);
    }
}
