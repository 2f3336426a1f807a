/*
 * Runs on a worker thread: it loads the category map for the current domain through CategoryCache,
 * then hands the screen change to the activity's UI thread. Nothing is replaced when the context
 * or activity is gone or the map is empty.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import elmetec.CategoryCache;
import app.network.DomainProvider;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.library.R;

import java.util.Map;
import java.util.Objects;

/**
 * Loads book buffet categories off the UI thread, then swaps in PrisaRiaFragment on the UI
 * thread.
 */
public class BuffetLoadTask implements Runnable {
    public final MainFragment fragment;

    public BuffetLoadTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context context = this.fragment.context;
        // A null context ends the task before any loading.
        if (context == null) {
            return;
        }
        CategoryCache categoryCache = new CategoryCache(DomainProvider.getDomain(context));
        final Map map = categoryCache.loadPrisariaCategories(context);
        // Checked after the load because the fragment can lose its activity while the call blocks.
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, since the activity may change between posting
                // and running; only a MainActivity host gets the new fragment.
                if (map == null || map.size() == 0 || BuffetLoadTask.this.fragment.getActivity() == null
                        || !(BuffetLoadTask.this.fragment.getActivity() instanceof MainActivity)) {
                    return;
                }

                BaseGlobalActivity baseGlobalActivity = (MainActivity) BuffetLoadTask.this.fragment.getActivity();
                Objects.requireNonNull(baseGlobalActivity);
                Fragment fragmentSuperClass = new PrisaRiaFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromMenu", false);
                fragmentSuperClass.setArguments(bundle);
                baseGlobalActivity.replaceFragment(R.id.container, fragmentSuperClass, "buffet");
            }
        });
    }
}
