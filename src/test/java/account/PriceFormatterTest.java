/*
 * Binds a store card's price labels with a price that has a decimal part and checks that the call
 * returns normally and the struck-through paper price stays hidden. Robolectric supplies a real
 * Activity so the TextViews and the RelativeLayout can be built outside a device.
 */
package account;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The struck-through paper price next to a book's price on the store's cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceFormatterTest {

    @Test
    public void decimalPriceShowsNoStrikePriceInsteadOfFailing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout zone = new RelativeLayout(activity);
        TextView paperPrice = new TextView(activity), action = new TextView(activity);
        // Starting the label as GONE means the later assertion shows that binding left it hidden,
        // rather than checking a default visibility.
        paperPrice.setVisibility(View.GONE);
        // The decimal string 99.5 sits against 150; the test expects no exception from reading the
        // decimal and no strike price made visible.
        PriceFormatter.bindPriceLabel(activity, zone, paperPrice, action, "99.5", "150");
        assertEquals(View.GONE, paperPrice.getVisibility());
    }
}
