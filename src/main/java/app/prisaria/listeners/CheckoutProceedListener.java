/*
 * Runs when the checkout success dialog is confirmed. It closes the dialog and checks the selected
 * products. If the availability check passes it opens the given url in the web view activity;
 * otherwise it broadcasts a finished-shopping event and closes checkout.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.prisaria.WebviewActivity;
import com.caldenor.network.beans.sub.ActionData;
import com.caldenor.shopping.ShoppingBean;

import java.util.ArrayList;

public class CheckoutProceedListener implements View.OnClickListener {
    public final CheckoutActivity checkoutActivity;
    public final String url;

    public CheckoutProceedListener(CheckoutActivity activity, String linkUrl) {
        checkoutActivity = activity;
        url = linkUrl;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the branch, so it closes on both paths.
        checkoutActivity.successDialog.dismiss();
        ArrayList<ShoppingBean> selectedItems = checkoutActivity.getSelectedProducts();
        boolean hasAvailableItems = checkoutActivity.checkAvailability(selectedItems);
        if (hasAvailableItems) {
            Intent webIntent = new Intent();
            webIntent.setClass(checkoutActivity.context, WebviewActivity.class);
            ActionData actionData = new ActionData();
            actionData.setUrl(url);
            // The url is wrapped in a new ActionData that has only the url set, and is sent under
            // the key actionData.
            webIntent.putExtra("actionData", actionData);
            checkoutActivity.startActivity(webIntent);
        } else {
            // The broadcast carries successful=true before finish() closes checkout; the web view
            // branch leaves checkout open.
            Intent shoppingIntent = new Intent("finish_shopping");
            shoppingIntent.putExtra("successful", true);
            checkoutActivity.sendBroadcast(shoppingIntent);
            checkoutActivity.finish();
        }
    }
}
