/*
 * Click handler that closes the StoreTrackFragment's dialog; that dialog field must be set before
 * a click arrives.
 */
package app.bookcase2;

import android.view.View;

import com.caldenor.prisaria.fragment.bookcase.StoreTrackFragment;

public class DismissDialogClickListener implements View.OnClickListener {
    public final StoreTrackFragment fragment;

    public DismissDialogClickListener(StoreTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
    }
}
