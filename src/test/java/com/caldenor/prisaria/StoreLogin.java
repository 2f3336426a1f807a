package com.caldenor.prisaria;

import com.caldenor.member.LoginType;

import org.robolectric.RuntimeEnvironment;

import app.account.LoginManager;

import static org.junit.Assert.assertEquals;

/** Logs the catalogue's reader in through the app's own account login. */
public final class StoreLogin {
    private StoreLogin() {}

    public static void logIn() {
        assertEquals(0, logIn("reader@example.com", "test1234"));
    }

    /** A fresh manager bound to this test's application, then the account login; its result code. */
    static int logIn(String account, String password) {
        LoginManager.instance = null;
        LoginManager manager = LoginManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), null);
        return manager.loginService.loginWithAccount(account, password, LoginType.GENERAL, "", false);
    }
}
