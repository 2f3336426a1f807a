/*
 * Opens the book detail for the cell named in the clicked view's tag, reading the book from the
 * fragment's bookRows.
 */
package app.ui;

import android.view.View;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.network.beans.sub.QueryResultDetail;

public class GridItemTagClickListener implements View.OnClickListener {
    public final NewspaperSummaryListFragment.NewspaperAdapter holder;

    public GridItemTagClickListener(NewspaperSummaryListFragment.NewspaperAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is "row,column"
        String[] positions = v.getTag().toString().split(",");
        // A tag of "2,1" selects row 2, column 1; no range check follows, so the tag must name an
        // existing cell.
        int row = Integer.parseInt(positions[0]);
        int column = Integer.parseInt(positions[1]);
        QueryResultDetail tagValue = this.holder.fragment.bookRows.get(row)[column];
        ((MainActivity) this.holder.fragment.getActivity()).openBookDetail(this.holder.fragment.bookListType, "1", tagValue.getCategoryId(), tagValue.getProductId(), tagValue.getMagazineSeries(), tagValue.getMagazineId());
    }
}
