package app.prisaria.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShoppingCartActivity;

import kotlin.Unit;

/**
 * Toolbar delete button of the shopping cart. true enters delete mode: the checkout bar gives way
 * to the delete action bar and the rows show check boxes. false (cancel) leaves it through
 * deleteCheckedItems(false), which restores the checkout bar and clears every check mark.
 */
public class CartDeleteModeHandler implements ResultCallback<Boolean, Unit> {
    public final ShoppingCartActivity activity;

    public CartDeleteModeHandler(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit onResult(Boolean deleting) {
        if (deleting != null && deleting) {
            activity.findViewById(R.id.checkout_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.control_actionbar).setVisibility(View.VISIBLE);
            RecyclerView list = activity.findViewById(R.id.itemView);
            if (list.getAdapter() instanceof ShoppingCartActivity.CartAdapter) {
                ((ShoppingCartActivity.CartAdapter) list.getAdapter()).setEditMode(true);
            }
        } else {
            activity.deleteCheckedItems(false);
        }
        return Unit.INSTANCE;
    }
}
