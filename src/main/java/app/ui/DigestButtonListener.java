/*
 * When clicked, replaces the main container with a new AllYouCanScrollFragment under the tag
 * digest.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment;
import com.caldenor.library.R;

/**
 * Digest button click listener.
 */
public class DigestButtonListener implements View.OnClickListener {
    public final MainFragment fragment;

    public DigestButtonListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        AllYouCanScrollFragment allYouCanScrollFragment = new AllYouCanScrollFragment();
        Bundle arguments = new Bundle();
        // The new fragment gets fromMainFragment set to true in its arguments, and the host
        // activity must be a MainActivity for the cast.
        arguments.putBoolean("fromMainFragment", true);
        allYouCanScrollFragment.setArguments(arguments);
        activity.replaceFragment(R.id.container, allYouCanScrollFragment, "digest");
    }
}
