package com.caldenor.prisaria;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ads.OnboardManager;
import app.ads.OnboardStep;
import app.ui.MainFragment;
import util.OnboardChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's onboard-experience option starts the tour in MainActivity; its dialogs step on and record onboard_exp. */
@RunWith(RobolectricTestRunner.class)
public class OnboardTourTest extends AccountTestBase {

    /** Taps v once it is laid out on screen, as a user taps what the screen shows. */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences exp = app.getSharedPreferences("onboard_exp", 0);

    @Before
    public void freshTour() {
        OnboardManager.instance = new OnboardManager();
    }

    private ActivityController<MainActivity> mainScreen;

    private MainActivity startFromLauncher() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        mainScreen = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        return mainScreen.get();
    }

    /** The next screen the app started of the given class (earlier ones skipped). */
    private Intent nextStarted(Class<?> screen) {
        Intent next;
        do next = shadowOf(app).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void serverOptionStartsTourThatStepsToTheDemoBook() throws Exception {
        MainActivity main = startFromLauncher();
        // The home step ran (the option came with proxyData) and recorded that place offers may show.
        assertTrue(exp.getBoolean("lbsMatchViewShow", false));
        assertSame(main, OnboardManager.instance.listener);
        assertTrue(OnboardChecker.getInstance().isEnabled(main));

        // The retail branch of the tour (its first screen is not in the app): the menu step, then the store step.
        main.goToStep(OnboardStep.RETAIL_STEP_1);
        Dialog step2 = ShadowDialog.getLatestDialog();
        assertTrue(step2.isShowing());
        tap(step2.findViewById(R.id.btn_retail_buy));
        assertFalse(step2.isShowing());
        Dialog step3 = ShadowDialog.getLatestDialog();
        assertNotSame(step2, step3);
        assertTrue(step3.isShowing());

        // Tapping the demo book opens its detail page; the next step waits for that screen.
        tap(step3.findViewById(R.id.btn_oe_demobook));
        Intent detail = nextStarted(BookDetailActivity.class);
        assertEquals(main.defaultProductId, detail.getStringExtra("productId"));
        assertEquals(2, detail.getIntExtra("bookListType", 0));
        assertEquals(OnboardStep.RETAIL_STEP_4, OnboardManager.instance.pendingStep);
        assertFalse(OnboardManager.instance.deferred);

        // The detail page shows the buy step, then the last step; closing it ends the tour back on the home page.
        mainScreen.pause();
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        assertTrue(waitFor(() -> "First Steps".contentEquals(((android.widget.TextView) book.findViewById(R.id.txtBookTitle)).getText())));
        Dialog step4 = ShadowDialog.getLatestDialog();
        assertTrue(step4.isShowing());
        tap(step4.findViewById(R.id.btn_oe_retail_buy));
        Dialog step5 = ShadowDialog.getLatestDialog();
        assertNotSame(step4, step5);
        tap(step5.findViewById(R.id.txt_oe_close));
        assertTrue(book.isFinishing());
        mainScreen.resume();
        assertTrue(main.currentFragment instanceof MainFragment);
        assertNull(OnboardManager.instance.pendingStep);
    }

    @Test
    public void buffetTourEndsOnTheChannelSubscriptionPage() throws Exception {
        MainActivity main = startFromLauncher();
        // The buffet branch (its first screen is not in the app either): menu step, issue buffet step, demo book.
        main.goToStep(OnboardStep.BUFFET_STEP_1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buffet));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_oe_demobook));
        Intent detail = nextStarted(BookDetailActivity.class);
        assertEquals(1, detail.getIntExtra("bookListType", 0));
        assertEquals("1", detail.getStringExtra("channelId"));

        // The detail page's buy step leads to the channel subscription page, which shows the last step.
        mainScreen.pause();
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_oe_buffet_buy));
        assertTrue(book.isFinishing());
        SubscribeChannelActivity subscribe = Robolectric.buildActivity(SubscribeChannelActivity.class, nextStarted(SubscribeChannelActivity.class)).setup().get();
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last.isShowing());
        tap(last.findViewById(R.id.txt_oe_close));
        assertTrue(subscribe.isFinishing());
        mainScreen.resume();
        assertTrue(main.currentFragment instanceof MainFragment);
    }

    @Test
    public void loginCountsAsSeenAndAgainClearsTheRecord() throws Exception {
        MainActivity main = startFromLauncher();
        StoreLogin.logIn();
        assertFalse(OnboardChecker.getInstance().isEnabled(main));
        assertTrue(exp.getBoolean("OnboardShow", false));

        // "Again" on the last step clears the record and starts over at the home step.
        exp.edit().remove("lbsMatchViewShow").commit();
        OnboardManager.instance.showStep(main, OnboardStep.RETAIL_STEP_5);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_oe_again));
        assertFalse(exp.getBoolean("OnboardShow", true));
        assertTrue(exp.getBoolean("lbsMatchViewShow", false));
    }

    @Test
    public void bookcaseTooltipStopsOnlyAfterGotIt() throws Exception {
        MainActivity main = startFromLauncher();
        OnboardManager tour = OnboardManager.instance;
        assertTrue(tour.showBookcaseTooltip(main, null, true));
        // A tap beside the tip closes it but it comes back.
        tap(tour.currentView.findViewById(R.id.touch_zone));
        assertFalse(tour.dialog.isShowing());
        assertTrue(tour.showBookcaseTooltip(main, null, false));
        tap(tour.currentView.findViewById(R.id.txt_oe_click));
        assertFalse(exp.getBoolean("Onboard_bookcase_Show3", true));
        assertFalse(tour.showBookcaseTooltip(main, null, true));
    }
}
