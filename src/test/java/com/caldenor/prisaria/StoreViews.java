package com.caldenor.prisaria;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** View-tree look-ups for the store screens' tests. */
public final class StoreViews {
    private StoreViews() {}

    /** Whether a shown TextView under v has exactly this text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits like BackendTest.waitFor, three times as long (lists that load through several background steps). */
    public static boolean waitLong(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3; i++) if (BackendTest.waitFor(condition)) return true;
        return false;
    }
}
