/*
 * Reads the login state at click time from the holder's container view context, so a login made
 * after binding is seen, then calls the holder's purchase callback only if one is set.
 */
package app.bookshelf.ui;

import android.view.View;

import app.account.LoginManager;
import app.callback.CompleteCallback;
import app.contentstore.model.ContentStoreItemInfo;

/**
 * Passes the login state, the product id and the inverted flag to the holder's purchase callback.
 */
public final class ToggleClickListener implements View.OnClickListener {

    public ToggleClickListener(final MediaCardViewHolder self, final ContentStoreItemInfo info,
        boolean flag) {
        owner = self;
        this.info = info;
        this.flag = flag;
    }

    public final MediaCardViewHolder owner;
    public final ContentStoreItemInfo info;
    public final boolean flag;

    @Override // android.view.View.OnClickListener
    public final void onClick(View clicked) {
        final MediaCardViewHolder owner = this.owner;
        final ContentStoreItemInfo info = this.info;
        final boolean flag = this.flag;

        final boolean loged = LoginManager.getInstance()
            .hasLoginInfo(owner.getContainerView().getContext());

        final kotlin.jvm.functions.Function3 onPurchase = owner.getOnPurchaseCallback();
        if (onPurchase != null) {
            // The stored flag is inverted, e.g. false at construction is passed as true.
            onPurchase.invoke(loged, info.getProductId(), !flag);
        }
    }
}
