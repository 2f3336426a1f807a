/*
 * Holds the inputs of a subscription as final fields: manager, carrier channel, context, product
 * and result listener. It implements the empty SubscribeManager.SubscribeCallback interface and
 * has no behaviour of its own.
 */
package account;

import android.content.Context;

import com.caldenor.network.beans.sub.ProductDetail;
import telco.CarrierService;

public class PendingSubscribe implements SubscribeManager.SubscribeCallback {
    public final ProductDetail product;
    public final CarrierService channel;
    public final ResultListener listener;
    public final Context context;
    public final SubscribeManager manager;

    /**
     * The parameter order (manager, channel, context, product, listener) differs from the field
     * order.
     */
    public PendingSubscribe(SubscribeManager subscribeManager, CarrierService carrierService, Context context, ProductDetail detail, ResultListener resultListener) {
        this.manager = subscribeManager;
        this.channel = carrierService;
        this.context = context;
        this.product = detail;
        this.listener = resultListener;
    }

}
