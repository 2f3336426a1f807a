/*
 * Checks the login path for a Sharp device. One test starts the app offline with nobody logged in,
 * brings the network back and follows MainActivity's login poll to SharpLoginActivity, whose login
 * button hands over to LoginActivity. The other test uses the register button, which stores the
 * SHARP login type and opens the main screen.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import app.account.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A partner (Sharp) device that started offline and nobody logged in is sent to the partner sign-in page once the line comes up. */
@RunWith(RobolectricTestRunner.class)
public class SharpLoginTest extends AccountTestBase {

    @Test
    public void partnerDeviceWithoutLoginIsSentToPartnerSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the device look like a Sharp model to the app.
        ShadowBuild.setManufacturer("SHARP");
        ShadowBuild.setModel("SH-M05");
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // Keeps the connected network info so it can be restored later.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the device appear offline at start.
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Moves the main looper clock on by 1.1 s so the launcher's pending start of MainActivity
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // The line comes up: MainActivity's login poll checks for a partner login.
        shadowOf(network).setActiveNetworkInfo(connected);
        Intent[] next = new Intent[1];
        // Discards other started intents until the one for the Sharp sign-in page appears.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null
                && SharpLoginActivity.class.getName().equals(next[0].getComponent().getClassName())));
        SharpLoginActivity sharp = Robolectric.buildActivity(SharpLoginActivity.class, next[0]).setup().get();
        tap(sharp.findViewById(R.id.btn_sharp_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(sharp).getNextStartedActivity().getComponent().getClassName());
        // The Sharp page finishes itself as it hands over, so a back press will not return to it.
        assertTrue(sharp.isFinishing());
    }

    @Test
    public void partnerDeviceRegistersItselfAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance().init(app, null); // as the main screen that sent the device here did
        SharpLoginActivity sharp = Robolectric.buildActivity(SharpLoginActivity.class).setup().get();
        tap(sharp.findViewById(R.id.btn_sharp_register)); // phone state already granted
        // Registration completes in the background, so this waits for the page to finish.
        assertTrue(waitFor(() -> sharp.isFinishing()));
        assertEquals(MainActivity.class.getName(), shadowOf(sharp).getNextStartedActivity().getComponent().getClassName());
        // The login type is stored as SHARP in the "setting" preferences.
        assertEquals("SHARP", app.getSharedPreferences("setting", android.content.Context.MODE_PRIVATE).getString("LoginType", ""));
    }
}
