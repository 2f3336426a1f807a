package com.caldenor.quadero.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the long-press menu window of a JPGView. The menu window is touch-modal, so
 * a press outside its bounds reaches it too; such a press closes the menu and unlocks the page.
 */
public class MenuTouchListener implements View.OnTouchListener {
    private final JPGView jpgView;

    public MenuTouchListener(JPGView jpgView) {
        this.jpgView = jpgView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN
                && (x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()));
        if (!outside) {
            return false;
        }
        if (v.getParent() != null) {
            jpgView.windowManager.removeView(v);
        }
        jpgView.lockScreen = false;
        return true;
    }
}
