/*
 * Toggles an agreement checkbox on each click, keeping the shown image and the policy's agree flag
 * in step. checked starts true, so the first click shows check_off and sets agree to false. The
 * constructor does not touch the image or the policy, so their starting state must match checked
 * being true.
 */
package app.util;

import android.view.View;
import android.widget.ImageView;

import com.caldenor.library.R;
import com.caldenor.network.beans.UserPolicyBean;

public class AgreeCheckListener implements View.OnClickListener
{
   public final ImageView checkView;
   public final UserPolicyBean policy;
   public boolean checked;
   
   public AgreeCheckListener(ImageView checkView, UserPolicyBean policy)
   {
      this.checkView = checkView;
      this.policy = policy;
      checked = true;
   }

   @Override
   public void onClick(View v)
   {
      if(checked) {
         checkView.setImageResource(R.drawable.check_off);
         policy.setAgree(false);
      }
      else {
         checkView.setImageResource(R.drawable.check_on);
         policy.setAgree(true);
      }
      // Flipped after the branch, so the branch acts on the state from before this click.
      checked = !checked;
   }

   
}
