package com.caldenor.prisaria;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenor.beans.CommonBean;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;

/** Logs the catalogue's reader in through the app's own login code (account login, token, profile, permissions). */
final class BuyerLogin {
    private BuyerLogin() {}

    static void logIn() {
        StoreLogin.logIn();
        assertFalse(CommonBean.getToken().isEmpty());
        // The cart table outlives a test (the app's database holder is static): start from an empty cart.
        app.cache3.ObjectHolder.getInstance().clearShoppingCart();
    }

    /** The text views on screen of every dialog shown, joined. */
    static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null) collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The texts of a view tree that are on screen, joined. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    static void dismissDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && StoreViews.onScreen(v)) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
