package com.caldenor.prisaria;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;

/** View-tree look-ups for the store screens' tests; what they find or click must be on screen (360x640dp). */
public final class StoreViews {
    private StoreViews() {}

    /**
     * Whether a user sees v: shown, of non-zero size and, once scrolled to as a user scrolls (its scrolling
     * parents asked to bring it into view), inside the window.
     */
    public static boolean onScreen(View v) {
        if (v == null || !v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) return false;
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect visible = new Rect();
        return v.getGlobalVisibleRect(visible) && !visible.isEmpty()
                && visible.intersect(0, 0, v.getRootView().getWidth(), v.getRootView().getHeight());
    }

    /** Whether a TextView under v that is on screen has exactly this text. */
    public static boolean shows(View v, String text) {
        return withText(v, text) != null;
    }

    /** The TextView under v that is on screen with exactly this text, or null. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && onScreen(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a page laid over another hides it and takes its taps: clickable, with an opaque background. */
    public static boolean opaque(View page) {
        return page.isClickable() && page.getBackground() != null && page.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE;
    }

    /** Taps v as a user does: it must be on screen. */
    public static void click(View v) {
        assertTrue("not on screen: " + v, onScreen(v));
        v.performClick();
    }

    /** Long-presses v as a user does: it must be on screen. */
    public static void longClick(View v) {
        assertTrue("not on screen: " + v, onScreen(v));
        v.performLongClick();
    }

    /** Waits like BackendTest.waitFor, three times as long (lists that load through several background steps). */
    public static boolean waitLong(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3; i++) if (BackendTest.waitFor(condition)) return true;
        return false;
    }
}
