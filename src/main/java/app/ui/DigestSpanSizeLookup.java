/*
 * Gives each grid item its column span from the ordinal of its display-item type in the fragment's
 * displayItems.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.caldenor.prisaria.MainApp;

public class DigestSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final MainFragment adapter;
    public final int spanCount;
    public DigestSpanSizeLookup(MainFragment adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }



    @Override
    public int getSpanSize(int position) {
        // Ordinals 0-3 and 8 fill the row. Ordinals 4 and 5 take half the row on extra-large
        // screens, so 3 of 6 spans, and the full row otherwise. All other ordinals take 2.
        switch (adapter.displayItems.get(position).ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
                return this.spanCount;
            case 4:
            case 5:
                if (MainApp.instance.isXLargeScreen) {
                    return this.spanCount / 2;
                } else {
                    return this.spanCount;
                }
            default:
                return 2;
        }
    }
}
