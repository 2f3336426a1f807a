/*
 * Maps a clicked grid cell, whose view tag gives a flat index, to a book in the fragment's
 * bookRows and opens its detail screen through MainActivity.
 */
package app.ui;

import android.view.View;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.network.beans.sub.QueryResultDetail;

import app.click.ViewTagUtils;

public class GridItemClickListener implements View.OnClickListener {
    public final NewspaperSummaryListFragment.NewspaperAdapter adapter;

    public GridItemClickListener(NewspaperSummaryListFragment.NewspaperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int tagPosition = ViewTagUtils.getTagPosition(v);
        NewspaperSummaryListFragment listFragment = this.adapter.fragment;
        int columnCount = listFragment.columnCount;
        // The tag holds a flat grid index
        int row = tagPosition / columnCount;
        int column = tagPosition % columnCount;
        // An index past the last row or past the end of a short row does nothing.
        if (row < listFragment.bookRows.size() && column < this.adapter.fragment.bookRows.get(row).length) {
            QueryResultDetail queryResultDetail = this.adapter.fragment.bookRows.get(row)[column];
            ((MainActivity) this.adapter.fragment.getActivity()).openBookDetail(this.adapter.fragment.bookListType, "1", queryResultDetail.getCategoryId(), queryResultDetail.getProductId(), queryResultDetail.getMagazineSeries(), queryResultDetail.getMagazineId());
        }
    }
}
