package app.prisaria.listeners;

import com.caldenor.prisaria.MediaDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Called when the product was put into the cart from the video page's checkout button: the media
 * page's cart button and badge are refreshed through its handler (message 0).
 */
public class AddToCartUpdater implements Function0<Unit> {
    public final MediaDetailActivity activity;

    public AddToCartUpdater(MediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        activity.getUiHandler().sendEmptyMessage(0);
        return Unit.INSTANCE;
    }
}
