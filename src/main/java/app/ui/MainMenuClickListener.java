/*
 * Collapses the main activity's menu when tapped from the location digest screen. It does nothing
 * when the fragment is detached or is hosted by any other activity.
 */
package app.ui;

import android.view.View;

import com.caldenor.prisaria.MainActivity;

public class MainMenuClickListener implements View.OnClickListener {

    public final LbsDigestFragment fragment;

    public MainMenuClickListener(LbsDigestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() == null) {
            return;
        }
        // The cast below needs this check, because the menu call exists only on MainActivity.
        if (!(fragment.getActivity() instanceof MainActivity)) {
            return;
        }
        ((MainActivity) fragment.getActivity()).collapseMenu();
    }
}
