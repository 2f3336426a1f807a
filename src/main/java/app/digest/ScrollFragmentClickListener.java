/*
 * Handles clicks for AllYouCanScrollFragment, branching on a mode that is fixed when the listener
 * is created. In mode 0 the search opens with the fragment's maxPageSize, the shared
 * HomeFragment.searchQuery and two empty strings. In any other mode it requests the phone-state
 * permission with request code 2, and that code comes back to the fragment's permission-result
 * callback.
 */
package app.digest;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.text3.Checks;
import app.ui.HomeFragment;

import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment;

// Replaces lambda: mode 0 opens the search, any other mode asks for the phone state permission
public final class ScrollFragmentClickListener
implements View.OnClickListener {

    public final int mode;
    public final AllYouCanScrollFragment fragment;

    public ScrollFragmentClickListener(AllYouCanScrollFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                {
                    AllYouCanScrollFragment f =
                        this.fragment;

                    Checks.requireNonNullParameter(
                        f, "this$0");

                    // Opens the search with the fragment's maxPageSize, the shared static
                    // HomeFragment.searchQuery, and empty strings for the last two arguments.
                    f.openSearch(
                        f.maxPageSize,
                        HomeFragment.searchQuery,
                        "",
                        ""
                    );

                    break;
                }
            default:
                {
                    Fragment f =
                        this.fragment;

                    Checks.requireNonNullParameter(
                        f, "this$0");
                    // Because the request goes through the Fragment, the answer arrives in this
                    // fragment's onRequestPermissionsResult with request code 2.
                    f.requestPermissions(
                        new String[] {
                            Manifest.permission.READ_PHONE_STATE,
                        },
                        2
                    );

                    break;
                }
        }
    }
}
