/*
 * Puts a fragment into a container of the activity, replacing what is there, and records the
 * change on the back stack so Back returns to the previous fragment. commit schedules the change
 * rather than running it at once. addFragment also replaces; it uses title as both tag and
 * back-stack name, so the fragment can be found or popped by that name.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentTransactions
{
   public static void replaceFragment(int contentFrameId, Fragment fragment, FragmentActivity activity)
   {
      FragmentManager fm = activity.getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(contentFrameId, fragment);
      ft.addToBackStack(null);
      ft.commit();
   }
   
   public static void addFragment(int contentFrameId, Fragment fragment, String title, FragmentActivity activity)
   {
      FragmentManager fm = activity.getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(contentFrameId, fragment, title);
      ft.addToBackStack(title);
      ft.commit();
   }
}
