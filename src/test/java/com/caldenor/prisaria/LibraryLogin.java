package com.caldenor.prisaria;

import com.caldenor.beans.CommonBean;

import app.api.ServerApi;

/** Logs an account in through the app's own login helper (as the login screen does) and waits for its token. */
final class LibraryLogin {
    private LibraryLogin() {}

    static void register(String account, String password, String nickname) {
        ServerApi.getInstance().register(account, password, nickname);
    }

    static boolean login(String account, String password) throws InterruptedException {
        String before = CommonBean.getToken();
        int result = StoreLogin.logIn(account, password);
        return result == 0 && BackendTest.waitFor(() -> CommonBean.getToken() != null && !CommonBean.getToken().isEmpty()
                && !CommonBean.getToken().equals(before));
    }
}
