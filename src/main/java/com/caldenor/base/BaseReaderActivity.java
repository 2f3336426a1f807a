/*
 * Abstract FragmentActivity that subclasses complete by supplying a presenter and a layout id;
 * onCreate wires these with a brightness helper and then applies the orange status bar.
 */
package com.caldenor.base;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.library.R;

import app.util.BrightnessController;
import app.dialog.DataLoadCallback;

/**
 * Base for reader screens: creates a BrightnessController, hands it with the layout id to the subclass
 * presenter, then sets the status bar color.
 */
public abstract class BaseReaderActivity extends FragmentActivity {

    public static int readerCount = 0;
    public BrightnessController readerHelper;

    /**
     * Subclasses can call this after onCreate to replace the orange color set there.
     */
    public void setStatusBarColorRes(int colorRes) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorRes));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readerHelper = new BrightnessController(this);
        // readerHelper is built first so the presenter receives a non-null helper; the presenter
        // runs before the status bar color is applied.
        getPresenter().onDataLoaded(getLayoutResId(), this, readerHelper);
        setStatusBarColorRes(R.color.app_status_bar_orange);
    }

    public abstract DataLoadCallback getPresenter();

    public abstract int getLayoutResId();
}
