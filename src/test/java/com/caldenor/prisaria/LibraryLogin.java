package com.caldenor.prisaria;

import com.caldenor.beans.CommonBean;
import com.caldenor.member.LoginType;

import org.robolectric.RuntimeEnvironment;

import app.account.LoginManager;
import app.api.ServerApi;

/** Logs an account in through the app's own login helper (as the login screen does) and waits for its token. */
final class LibraryLogin {
    private LibraryLogin() {}

    static void register(String account, String password, String nickname) {
        ServerApi.getInstance().register(account, password, nickname);
    }

    static boolean login(String account, String password) throws InterruptedException {
        // fresh login state for this test's application (the singleton outlives test classes)
        LoginManager.instance = null;
        LoginManager manager = LoginManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), null);
        String before = CommonBean.getToken();
        int result = manager.loginService.loginWithAccount(account, password, LoginType.GENERAL, "", false);
        return result == 0 && BackendTest.waitFor(() -> CommonBean.getToken() != null && !CommonBean.getToken().isEmpty()
                && !CommonBean.getToken().equals(before));
    }
}
