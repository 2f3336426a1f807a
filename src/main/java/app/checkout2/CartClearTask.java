/*
 * Runnable, run off the UI thread, that resets cart state for one account and then asks the
 * checkout screen to show its login prompt. It re-saves the account's cached shopping beans and
 * refreshes the login session data. It then switches back to the UI thread, because
 * showLoginRequired touches views.
 */
package app.checkout2;

import android.app.Activity;
import android.content.Context;

import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.shopping.ShoppingBean;

import app.account.LoginManager;
import app.cache3.ObjectHolder;

public class CartClearTask implements Runnable {
    /**
     * This view is cast to CheckoutActivity wherever it is used, so it must be one.
     */
    public final CheckoutView activity;
    public final String accountLabel;
    public final CheckoutController controller;

    public CartClearTask(CheckoutController paramCheckoutController, CheckoutView paramCheckoutActivity, String paramString) {
        this.controller = paramCheckoutController;
        this.activity = paramCheckoutActivity;
        this.accountLabel = paramString;
    }

    @Override
    public void run() {
        System.gc();
        // Cart beans are re-saved only while the activity has a session helper; without one this
        // step is skipped, but the session refresh and the prompt still happen.
        if (((CheckoutActivity) this.activity).sessionHelper != null) {
            for (ShoppingBean p : ObjectHolder.getShoppingBeans(this.accountLabel)) {
                // Each bean stored for this account label is passed back to
                // ObjectHolder.saveShoppingBean with a blank label.
                ObjectHolder.saveShoppingBean("", p);
            }
        }
        LoginManager.getInstance().loginService.refreshSessionData();
        Context context = this.controller.context;
        // When the controller's context is an Activity, the prompt is posted to its UI thread;
        // otherwise it is called directly on the executor thread.
        if ((context instanceof Activity)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((CheckoutActivity) activity).showLoginRequired();
                }
            });
        } else
            ((CheckoutActivity) this.activity).showLoginRequired();
    }
}
