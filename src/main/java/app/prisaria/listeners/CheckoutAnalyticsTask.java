/*
 * Reports one purchase event per cart item to AnalyticsTracker, then clears the shopping cart
 * through the activity's session helper. Two levels of catch keep one bad item from stopping the
 * rest or the cart clear.
 */
package app.prisaria.listeners;

import app.util.AnalyticsTracker;
import app.util.CategoryManager;
import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.shopping.ShoppingBean;

import java.util.ArrayList;

/**
 * Sends purchase analytics for each checked-out book, then clears the cart.
 */
public class CheckoutAnalyticsTask implements Runnable {
    private final CheckoutActivity activity;
    /**
     * Raw list cast to ShoppingBean in run; a non-ShoppingBean element throws at the loop header,
     * is caught by the outer handler and skips the cart clear.
     */
    private final ArrayList items;

    public CheckoutAnalyticsTask(CheckoutActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        try {
            for (ShoppingBean item : (ArrayList<ShoppingBean>) items) {
                try {
                    // Each item is sent with quantity 1 and currency TWD; a price string that is
                    // not a valid double throws NumberFormatException, caught below so the loop
                    // moves on.
                    AnalyticsTracker.getInstance().sendPurchase(
                            item.getProductId(), item.getTitle(), item.getProductId(),
                            CategoryManager.getInstance().getCategoryPath(item.getCategoryId()),
                            Double.parseDouble(item.getPrice()), 1L, "TWD",
                            item.getPublisher(), item.getFileType(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (activity.sessionHelper != null) {
                activity.sessionHelper.clearShoppingCart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
