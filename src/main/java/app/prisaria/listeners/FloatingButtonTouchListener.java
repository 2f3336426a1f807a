/*
 * One touch listener shared by three screens that own a floating button. Each constructor records
 * its target and a kind code, and onTouch switches on kind. For a MediaDetailActivity (kind 0) or
 * an EvraRiaFragment (kind 1) it tints the target's fab with background_action_bar while a touch
 * is in progress and with action_bar_hightlight on release or cancel, then returns false. For a
 * DigestTTSPopUpView (kind 2) it forwards the event to a static handler and returns that handler's
 * answer.
 */
package app.prisaria.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment;
import com.caldenor.prisaria.view.DigestTTSPopUpView;
import com.caldenor.library.R;

public final class FloatingButtonTouchListener implements View.OnTouchListener {
    public final Object target;
    /**
     * Kind codes: 0 for MediaDetailActivity, 1 for EvraRiaFragment, 2 for DigestTTSPopUpView,
     * which is handled by the default branch.
     */
    public final int kind;
    public FloatingButtonTouchListener(MediaDetailActivity activity) {
        target = activity;
        kind = 0x0;
    }
    public FloatingButtonTouchListener(DigestTTSPopUpView view) {
        target = view;
        kind = 0x2;
    }
    public FloatingButtonTouchListener(EvraRiaFragment fragment) {
        target = fragment;
        kind = 0x1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                MediaDetailActivity context1 = (MediaDetailActivity) target;
                // Any action other than UP or CANCEL, such as DOWN or MOVE, counts as pressed and
                // gets the pressed tint. UP or CANCEL switches to the other tint, so a cancelled
                // gesture also resets the button.
                if (event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    FloatingActionButton fab = context1.fab;
                    fab.setBackgroundTintList(
                            context1.getContext().getResources().getColorStateList(R.color.background_action_bar)
                    );
                } else {
                    FloatingActionButton fab = context1.fab;
                    fab.setBackgroundTintList(
                            context1.getContext().getResources()
                                    .getColorStateList(com.example.pubushow.R.color.action_bar_hightlight)
                    );
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still run.
                return false;
            }
            case 1: {
                EvraRiaFragment fragment = (EvraRiaFragment) target;
                // The same test as case 0.
                if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                    FloatingActionButton fab = fragment.fab;
                    fab.setBackgroundTintList(
                            fragment.getContext().getResources().getColorStateList(R.color.background_action_bar));
                } else {
                    FloatingActionButton fab = fragment.fab;
                    fab.setBackgroundTintList(
                            fragment.getContext().getResources()
                                    .getColorStateList(com.example.pubushow.R.color.action_bar_hightlight));
                }
                return false;
            }
            default:
                // The popup's handler decides whether the event is consumed, and its boolean is
                // returned as is.
                return DigestTTSPopUpView.onActionBarTouch((DigestTTSPopUpView) target, view, event);
        }
    }
}
