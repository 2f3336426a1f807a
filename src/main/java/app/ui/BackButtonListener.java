/*
 * Click listener that finishes the activity hosting the given DigestContentFragment, and does
 * nothing when the fragment has no activity.
 */
package app.ui;

import android.view.View;

public class BackButtonListener implements View.OnClickListener {
    public final DigestContentFragment fragment;

    public BackButtonListener(DigestContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null)
            return;
        fragment.getActivity().finish();
    }
}
