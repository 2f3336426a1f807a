package app.ui;

import android.view.View;

/**
 * OK on the "unable to read / unauthorized" dialog: the article can't be shown, so the digest
 * screen is closed (when the fragment is still attached).
 */
public class UnauthorizedOkListener implements View.OnClickListener {
    public final DigestContentFragment fragment;

    public UnauthorizedOkListener(DigestContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null)
            return;
        fragment.getActivity().finish();
    }
}
