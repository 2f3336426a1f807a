/*
 * Retry button handler that hides the error layout, shows the loading layout and asks the fragment
 * to reload, so a spinner replaces the error while reloading.
 */
package app.bookcase2;

import android.view.View;

import com.caldenor.prisaria.fragment.bookcase.StoreTrackFragment;

public class RetryClickListener implements View.OnClickListener {
    public final StoreTrackFragment fragment;

    public RetryClickListener(StoreTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        fragment.reload();
    }
}
