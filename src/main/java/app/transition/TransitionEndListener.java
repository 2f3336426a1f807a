/*
 * Calls transition.m() when an animation ends, then detaches itself.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class TransitionEndListener extends AnimatorListenerAdapter {

    public final androidx.transition.e_2 transition;

    public TransitionEndListener(androidx.transition.e_2 transition){

        super();
        this.transition = transition;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        transition.m();
        // Removing itself means that a reused animator won't fire this again.
        animation.removeListener(this);
    }

}
