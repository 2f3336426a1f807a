/*
 * Drives the shared RatingBoosterDialog through its three buttons on a Robolectric activity and
 * checks where each one leads. The rate button starts a market VIEW intent and closes the prompt.
 * The report button opens ReportActivity, which in turn starts a mail intent. The later button
 * closes the prompt and stores a flag and a timestamp in the "setting" preferences.
 */
package app.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.caldenor.library.R;
import com.caldenor.tools.ReportActivity;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate-the-app prompt opens the market page, the report screen, or remembers "later". */
@RunWith(RobolectricTestRunner.class)
public class RatingBoosterDialogTest extends BackendTest {

    /**
     * Shows the singleton prompt on the given screen and returns it, so each test clicks a dialog
     * that is already visible.
     */
    private static RatingBoosterDialog show(Activity screen) {
        RatingBoosterDialog prompt = RatingBoosterDialog.instance;
        // The context must be set before the message is sent, since the handler builds the dialog
        // on whatever context the singleton holds at that moment.
        prompt.context = screen;
        // sendEmptyMessage only queues message 0 on the handler's looper; nothing is shown yet.
        prompt.handler.sendEmptyMessage(0);
        // Running the main looper's queued work lets the handler process the message and show the
        // dialog before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.dialog.isShowing());
        return prompt;
    }

    @Test
    public void rateOpensTheMarketPage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RatingBoosterDialog prompt = show(screen);
        StoreViews.click(prompt.dialog.findViewById(R.id.txtOther));
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI is built from the screen's own package name.
        assertEquals("market://details?id=" + screen.getPackageName(), market.getDataString());
        assertFalse(prompt.dialog.isShowing());
    }

    @Test
    public void reportAndLaterButtons() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The report button starts ReportActivity with reportType "ratingbooster", which that
        // screen receives as an extra.
        StoreViews.click(show(screen).dialog.findViewById(R.id.txtCancel));
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("ratingbooster", report.getStringExtra("reportType"));

        // show is called again on the same screen because the report click has already dismissed
        // the first dialog.
        RatingBoosterDialog prompt = show(screen);
        StoreViews.click(prompt.dialog.findViewById(R.id.txtOK));
        assertFalse(prompt.dialog.isShowing());
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("ratingbooster_count_reset_next_month_flag", false));
        // A stored reset time greater than zero shows that the later button recorded when the
        // prompt may count again.
        assertTrue(app.getSharedPreferences("setting", 0).getLong("ratingbooster_count_reset_next_month", 0) > 0);
    }

    @Test
    public void reportScreenMailsItsBodyWithSpaces() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        StoreViews.click(show(screen).dialog.findViewById(R.id.txtCancel));
        // ReportActivity is built from the very intent the prompt started, so it gets the
        // reportType extra and starts its mail intent during setup.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        Intent mail = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // Mail apps read the body percent-decoded, as Uri.decode does ('+' stays a plus).
        String body = Uri.decode(mail.getDataString().substring(mail.getDataString().indexOf("&body=") + 6));
        assertTrue(body.contains(report.getString(R.string.system_info_6) + Build.VERSION.RELEASE));
    }
}
