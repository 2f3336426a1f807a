/*
 * Toggles an agreement tick image on each click and copies the new state into the policy bean's
 * agree flag, so the image and the bean stay in step.
 */
package com.caldenor.base;

import android.view.View;
import android.widget.ImageView;

import com.caldenor.library.R;
import com.caldenor.network.beans.UserPolicyBean;

public class AgreeToggleListener implements View.OnClickListener {
    public boolean ischeck;
    public final ImageView checkImage;
    public final UserPolicyBean policy;

    public AgreeToggleListener(PolicyCheckTask PolicyCheckTask, ImageView img, UserPolicyBean policy) {
        this.checkImage = img;
        this.policy = policy;
        // Starts ticked, so the first click shows check_off and sets agree to false, and the
        // second click restores both.
        this.ischeck = true;
    }

    @Override
    public void onClick(View v) {
        if (ischeck) {
            checkImage.setImageResource(R.drawable.check_off);
            policy.setAgree(false);
        } else {
            checkImage.setImageResource(R.drawable.check_on);
            policy.setAgree(true);
        }
        ischeck = !ischeck;
    }
}
