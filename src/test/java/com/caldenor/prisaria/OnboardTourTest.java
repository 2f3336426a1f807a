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
import org.robolectric.shadows.ShadowDialog;

import app.ads.OnboardManager;
import app.ads.OnboardStep;
import util.OnboardChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the server's onboard-experience option starts the tour in MainActivity; its dialogs step on and record onboard_exp. */
@RunWith(RobolectricTestRunner.class)
public class OnboardTourTest extends AccountTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences exp = app.getSharedPreferences("onboard_exp", 0);

    @Before
    public void freshTour() {
        OnboardManager.instance = new OnboardManager();
    }

    private MainActivity startFromLauncher() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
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
        step2.findViewById(R.id.btn_retail_buy).performClick();
        assertFalse(step2.isShowing());
        Dialog step3 = ShadowDialog.getLatestDialog();
        assertNotSame(step2, step3);
        assertTrue(step3.isShowing());

        // Tapping the demo book opens its detail page; the next step waits for that screen.
        step3.findViewById(R.id.btn_oe_demobook).performClick();
        Intent detail;
        do detail = shadowOf(app).getNextStartedActivity();
        while (detail != null && !BookDetailActivity.class.getName().equals(detail.getComponent().getClassName()));
        assertEquals(main.defaultProductId, detail.getStringExtra("productId"));
        assertEquals(2, detail.getIntExtra("bookListType", 0));
        assertEquals(OnboardStep.RETAIL_STEP_4, OnboardManager.instance.pendingStep);
        assertFalse(OnboardManager.instance.deferred);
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
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_oe_again).performClick();
        assertFalse(exp.getBoolean("OnboardShow", true));
        assertTrue(exp.getBoolean("lbsMatchViewShow", false));
    }

    @Test
    public void bookcaseTooltipStopsOnlyAfterGotIt() throws Exception {
        MainActivity main = startFromLauncher();
        OnboardManager tour = OnboardManager.instance;
        assertTrue(tour.showBookcaseTooltip(main, null, true));
        // A tap beside the tip closes it but it comes back.
        tour.currentView.findViewById(R.id.touch_zone).performClick();
        assertFalse(tour.dialog.isShowing());
        assertTrue(tour.showBookcaseTooltip(main, null, false));
        tour.currentView.findViewById(R.id.txt_oe_click).performClick();
        assertFalse(exp.getBoolean("Onboard_bookcase_Show3", true));
        assertFalse(tour.showBookcaseTooltip(main, null, true));
    }
}
