/*
 * Retries loading the location digest after a connection failure. It hides the no-connection view,
 * shows the loading bar and restarts the location check with the fragment's context.
 */
package app.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final LbsDigestFragment fragment;

    public RetryClickListener(LbsDigestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Swapping the error view for the loading bar before the call gives feedback while the
        // load runs.
        fragment.unconnectView.setVisibility(View.GONE);
        fragment.loadingBar.setVisibility(View.VISIBLE);
        fragment.checkLocationAndLoad(fragment.context);
    }
}
