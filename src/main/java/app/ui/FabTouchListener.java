/*
 * Tints MainFragment's floating action button while it is touched, and restores the highlight tint
 * when the touch ends.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.library.R;

import app.prisaria.listeners.FabUtils;

public class FabTouchListener implements View.OnTouchListener {

    public final MainFragment owner;

    public FabTouchListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // UP and CANCEL both count as release, so a touch that slides off still restores the tint.
        // Every other action, including DOWN and MOVE, applies the pressed tint.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            FabUtils.applyTint(owner.context, com.example.pubushow.R.color.action_bar_hightlight, owner.fab);
        } else {
            FabUtils.applyTint(owner.context, R.color.background_action_bar, owner.fab);
        }
        // Returning false leaves the event unconsumed, so the button's normal click handling still
        // runs.
        return false;
    }
}
