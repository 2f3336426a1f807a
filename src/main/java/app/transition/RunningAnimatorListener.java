/*
 * Keeps transition.m in step with animator lifecycles: an animator is added when it starts and
 * removed when it ends.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import collection.CacheMap;

public class RunningAnimatorListener extends AnimatorListenerAdapter {
    
    public final androidx.transition.e_2 transition;
    public final CacheMap runningAnimators;
    
    public RunningAnimatorListener(androidx.transition.e_2 transition, CacheMap runningAnimators){
        
        super();
        this.transition = transition;
        this.runningAnimators = runningAnimators;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
            // On end, the animator is also removed from runningAnimators, so neither collection
            // keeps a finished animator.
            runningAnimators.remove(animation);
            transition.m.remove(animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {
            transition.m.add(animation);
    }
}
