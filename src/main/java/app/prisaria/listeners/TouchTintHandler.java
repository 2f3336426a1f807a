/*
 * Swaps the background tint of a floating action button on one of three screens as the user
 * touches it. onTouch picks the screen by mode and casts target to that screen's type. It sets one
 * color on release or cancel and another on every other action, and it never consumes the event.
 */
package app.prisaria.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.ContentGroupLikeActivity;
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment;
import com.caldenor.library.R;

import app.ui.BookcaseController;
import app.text3.PageHelper;

/**
 * One touch listener for three screens; the constructor sets mode: 0 ContentGroupLikeActivity, 1
 * BookcaseController, 2 DigestFavoriteFragment.
 */
public final class TouchTintHandler implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0: {
                ContentGroupLikeActivity activity = (ContentGroupLikeActivity) this.target;
                // Fails at once if the target is null, rather than later at the button lookup.
                PageHelper.requireNonNullParameter(activity, "this$0");
                // For a tap, DOWN applies background_action_bar and UP then applies
                // action_bar_hightlight. A MOVE in between reapplies background_action_bar.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    activity.fab.setBackgroundTintList(activity.getResources().getColorStateList(com.example.pubushow.R.color.action_bar_hightlight));
                    return false;
                } else {
                    activity.fab.setBackgroundTintList(activity.getResources().getColorStateList(R.color.background_action_bar));
                    return false;
                }
            }
            case 1: {
                BookcaseController controller = (BookcaseController) this.target;
                PageHelper.requireNonNullParameter(controller, "this$0");
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    controller.getAddButton().setBackgroundTintList(controller.getContext().getResources().getColorStateList(com.example.pubushow.R.color.action_bar_hightlight));
                    return false;
                } else {
                    controller.getAddButton().setBackgroundTintList(controller.getContext().getResources().getColorStateList(R.color.background_action_bar));
                    return false;
                }
            }
            // Any mode other than 0 or 1 lands here, although the constructors only set 2.
            default: {
                DigestFavoriteFragment fragment = (DigestFavoriteFragment) this.target;
                PageHelper.requireNonNullParameter(fragment, "this$0");
                // The button is looked up by id in the fragment's view on each event, so the
                // fragment's view must exist while touches arrive.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    ((FloatingActionButton) fragment.getView().findViewById(com.caldenor.prisaria.R.id.fab)).setBackgroundTintList(fragment.getContext().getResources().getColorStateList(com.example.pubushow.R.color.action_bar_hightlight));
                    return false;
                } else {
                    ((FloatingActionButton) fragment.getView().findViewById(com.caldenor.prisaria.R.id.fab)).setBackgroundTintList(fragment.getContext().getResources().getColorStateList(R.color.background_action_bar));
                    return false;
                }
            }
        }
    }

    /**
     * Each constructor fixes mode to match the target's type, which is what makes the casts in
     * onTouch hold.
     */
    public TouchTintHandler(BookcaseController controller) {
        this.mode = 1;
        this.target = controller;
    }
    public TouchTintHandler(ContentGroupLikeActivity activity) {
        this.mode = 0;
        this.target = activity;
    }

    public TouchTintHandler(DigestFavoriteFragment fragment) {
        this.mode = 2;
        this.target = fragment;
    }
}
