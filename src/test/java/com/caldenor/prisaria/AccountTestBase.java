package com.caldenor.prisaria;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.account.LoginManager;
import app.util.DialogManager;

import static org.robolectric.Shadows.shadowOf;

/** Account tests: each test starts like a fresh app process (no login singletons, no session cookie). */
public abstract class AccountTestBase extends BackendTest {

    @Before
    public void freshProcessState() {
        LoginManager.instance = null;
        DialogManager.instance = null;
        NetworkClient.cookieManager.getCookieStore().removeAll();
        BookInfoBean.COOKIE_STRING = null;
        CommonBean.clearToken();
        // A user who already let the app read the phone state (else its permission notice comes first).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /** Taps v as a user does once it is drawn on screen (a dialog or a view just shown is laid out on the main looper). */
    public static void tap(android.view.View v) throws InterruptedException {
        waitFor(() -> StoreViews.onScreen(v));
        StoreViews.click(v);
    }

    /** Android starts the manifest's FacebookInitProvider before the app; Robolectric doesn't, so do what it does. */
    @Before
    public void startFacebook() {
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.caldenor.prisaria.FacebookInitProvider");
    }
}
