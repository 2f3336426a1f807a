/*
 * Click handler that re-enables the fragment's toolbar through its status listener and hides its
 * floating action button, keeping no state of its own.
 */
package app.bookcase2;

import android.view.View;

import com.caldenor.prisaria.fragment.bookcase.StoreTrackFragment;

public class DismissOverlayClickListener implements View.OnClickListener {
    public final StoreTrackFragment fragment;

    public DismissOverlayClickListener(StoreTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.statusListener.setToolbarEnabled(true);
        fragment.fab.setVisibility(View.GONE);
    }
}
