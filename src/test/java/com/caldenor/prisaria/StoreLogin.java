package com.caldenor.prisaria;

import com.caldenor.member.LoginType;

import org.robolectric.RuntimeEnvironment;

import app.account.LoginManager;

import static org.junit.Assert.assertEquals;

/** Logs the catalogue's reader in through the app's own account login. */
public final class StoreLogin {
    private StoreLogin() {}

    public static void logIn() {
        LoginManager.instance = null; // a fresh manager bound to this test's application
        LoginManager manager = LoginManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), null);
        assertEquals(0, manager.loginService.loginWithAccount("reader@example.com", "test1234", LoginType.GENERAL, "", false));
    }
}
