/*
 * Runs a content sync through the shared ContentSyncManager and, when it returns a result,
 * replaces every cached book with the second and third parts of that result joined into one list.
 */
package app.prisaria.listeners;

import app.account.ContentSyncManager;
import app.bookcase.BookcaseCache;
import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.network.beans.sub.ElementDetail;
import kotlin.Triple;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Syncs content and replaces the cached books with the returned elements.
 */
public class CartSyncTask implements Runnable {
    private final CheckoutActivity activity;

    public CartSyncTask(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Creates the shared manager on first use, so sync never runs on a null instance.
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }
        Triple remoteCart = ContentSyncManager.instance.sync(activity.appContext, false);
        if (remoteCart != null) {
            ArrayList<ElementDetail> needToAdd = new ArrayList<>();
            // Second-part elements come first in the list, followed by the third-part ones.
            needToAdd.addAll((Collection) remoteCart.getSecond());
            needToAdd.addAll((Collection) remoteCart.getThird());
            BookcaseCache.INSTANCE.replaceAllBooks(activity.appContext, needToAdd);
        }
    }

}
