package com.caldenor.quadero.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the long-press menu window of a JPGView: the back key closes the menu and
 * unlocks the page; other keys are left to the window.
 */
public class MenuKeyListener implements View.OnKeyListener {
    private final JPGView jpgView;

    public MenuKeyListener(JPGView jpgView) {
        this.jpgView = jpgView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && v.getParent() != null) {
            jpgView.windowManager.removeView(v);
            jpgView.lockScreen = false;
        }
        return true;
    }
}
