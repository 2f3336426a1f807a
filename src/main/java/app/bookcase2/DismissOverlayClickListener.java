package app.bookcase2;

import android.view.View;

import com.caldenor.prisaria.fragment.bookcase.BookcaseFragment2;

/**
 * Overlay tap: re-enables the toolbar and hides the floating action button.
 */
public class DismissOverlayClickListener implements View.OnClickListener {
    public final BookcaseFragment2 fragment;

    public DismissOverlayClickListener(BookcaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.statusListener.setToolbarEnabled(true);
        fragment.fab.setVisibility(View.GONE);
    }
}
