/*
 * Click handler that chooses between two buffet screens. When DomainProvider.isLoggedIn is true it
 * swaps the container to a BuffetTooltipFragment at once; otherwise it runs BuffetLoadTask on a
 * new background thread, which may later swap in PrisaRiaFragment if categories load.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.buffet.BuffetTooltipFragment;
import app.network.DomainProvider;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.library.R;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MixedBuffetClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public MixedBuffetClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (DomainProvider.isLoggedIn(this.fragment.context)) {
            // Only a MainActivity host can replace the fragment; any other host ends the click.
            if (this.fragment.getActivity() == null || !(this.fragment.getActivity() instanceof MainActivity)) {
                return;
            }
            BaseGlobalActivity baseGlobalActivity = (MainActivity) this.fragment.getActivity();
            Objects.requireNonNull(baseGlobalActivity);
            Fragment fragmentSuperClass = new BuffetTooltipFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromMenu", false);
            fragmentSuperClass.setArguments(bundle);
            baseGlobalActivity.replaceFragment(R.id.container, fragmentSuperClass, "mixedBuffet");
            return;
        }

        MainFragment mainFragment = this.fragment;
        Objects.requireNonNull(mainFragment);
        // The executor is shut down right after submitting, which still lets the one task finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new BuffetLoadTask(mainFragment));
        executor.shutdown();

    }
}
