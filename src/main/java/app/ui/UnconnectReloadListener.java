package app.ui;

import android.view.View;

/**
 * Reload button of the offline view of the LBS digest list: hides the view and checks the location
 * permission and loads the list again.
 */
public class UnconnectReloadListener implements View.OnClickListener {
    public final LbsDigestFragment fragment;

    public UnconnectReloadListener(LbsDigestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.unconnectView.setVisibility(View.GONE);
        fragment.checkLocationAndLoad(fragment.context);
    }
}
