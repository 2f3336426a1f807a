/*
 * Touch listener that gives the fragment's floating action button a pressed tint while a finger is
 * down and restores the highlight tint when the gesture ends or is cancelled.
 */
package app.bookcase2;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.fragment.bookcase.StoreTrackFragment;
import com.caldenor.library.R;

import app.prisaria.listeners.FabUtils;

public class FabTouchListener implements View.OnTouchListener {
    public final StoreTrackFragment fragment;

    public FabTouchListener(StoreTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every other action, including ACTION_DOWN and ACTION_MOVE, takes the pressed-tint
        // branch.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            FabUtils.applyTint(fragment.context, com.example.pubushow.R.color.action_bar_hightlight, fragment.fab);
        else
            FabUtils.applyTint(fragment.context, R.color.background_action_bar, fragment.fab);
        // Returning false leaves the event unconsumed, so the button still gets its normal click
        // handling.
        return false;
    }
}
