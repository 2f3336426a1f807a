/*
 * Holds the item, its card holder, both buttons, a view used only for its context, and the adapter
 * position, all fixed at construction and read on each click. Callbacks are fetched from the
 * holder at click time and skipped when null.
 */
package app.bookshelf.ui;

import android.view.View;
import android.widget.Button;

import app.callback.ActionCallback;
import app.callback.CompleteCallback;
import app.contentstore.model.ContentStoreItemInfo;
import account.PriceFormatter;
import app.text3.Checks;

import com.caldenor.library.R;

/**
 * Handles the add button of a media card: type "5" items open like a card click,
 * free items are added to the shelf, others go to the select callback.
 */
public final class AddButtonClickListener implements View.OnClickListener {

    public AddButtonClickListener(final ContentStoreItemInfo info, MediaCardViewHolder self,
        Button btnAdd,
        Button btnBuy,
        View renderview,
        int dataUpdated) {

        this.info = info;
        owner = self;
        addButton = btnAdd;
        readButton = btnBuy;
        view = renderview;
        position = dataUpdated;
    }

    public final ContentStoreItemInfo info;
    public final MediaCardViewHolder owner;
    public final Button addButton;
    public final Button readButton;
    public final View view;

    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View renderview) {

        final ContentStoreItemInfo info = this.info;
        final MediaCardViewHolder self = owner;
        final Button btnAdd = addButton;
        final Button btnBuy = readButton;
        final View subView = view;

        final int dataUpdated = position;

        if (Checks.areEqual(info.getType(), "5")) {
            // performClick runs whatever listener the card's itemView has, so this item opens
            // exactly as if the card itself were tapped.
            self.itemView.performClick();
        }
        else if (PriceFormatter.isFreePrice(info.getPrice())) {
            // The add button is swapped for the other button, which now shows the adding-to-shelf
            // text, before the callback runs.
            btnAdd.setVisibility(View.GONE);
            btnBuy.setVisibility(View.VISIBLE);

            btnBuy.setText(subView.getContext()
                .getString(R.string.BookStoreCellAddingToShelf));

            kotlin.jvm.functions.Function3 act = self.getOnItemClick();
            if (act != null) {
                // Passes product id, adapter position and item type.
                act.invoke(info.getProductId(), dataUpdated, info.getType());
            }
        }
        else {
            final kotlin.jvm.functions.Function2 selectCallback = self.getOnSelect();
            if (selectCallback != null) {
                // Paid items pass only product id and position.
                selectCallback.invoke(info.getProductId(), dataUpdated);
            }
        }
    }
}
