/*
 * Takes a converted price, currency and symbol, all cast from the Function3 arguments in that
 * order, and shows the approximate local total in the checkout's currency layout.
 */
package com.caldenor.prisaria;

public class CheckoutPriceUpdater implements kotlin.jvm.functions.Function3 {
    public final CheckoutActivity activity;

    public CheckoutPriceUpdater(CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object arg0, Object arg1, Object arg2) {
        String price = (String) arg0;
        String currency = (String) arg1;
        String symbol = (String) arg2;
        activity.currencyLayout.setVisibility(android.view.View.VISIBLE);
        activity.approximatelyText.setText("(" + activity.getString(R.string.Approximately) + " ");
        // Closes the bracket opened in approximatelyText; for example symbol "$", currency "USD"
        // and price "9.99" give "$USD9.99)".
        activity.localTotalText.setText(symbol + currency + price + ")");
        return kotlin.Unit.INSTANCE;
    }
}
