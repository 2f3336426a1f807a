package app.prisaria.listeners;

import com.caldenor.prisaria.MediaDetailActivity;

import app.util.ResultRunnable;

/**
 * Run by DelayedTask once the product has been put into the cart: the media page's handler turns
 * the cart button into "checkout" and refreshes the cart badge (message 0).
 */
public class CartDelayCallback extends ResultRunnable<Object> {
    public final MediaDetailActivity activity;

    public CartDelayCallback(MediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getUiHandler().sendEmptyMessage(0);
    }
}
