/*
 * Replaces MainActivity's container with a new RetailFragment, after first writing false to
 * SP_MEDIA_SEARCH in the SP_PUBU_SHOW preferences. Nothing happens unless the fragment is attached
 * to a MainActivity.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.library.R;

import app.text3.PageHelper;

public class RetailClickListener implements View.OnClickListener {

    public final MainFragment owner;

    public RetailClickListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.getActivity() != null && owner.getActivity() instanceof MainActivity) {
            Context context = owner.context;
            PageHelper.requireNonNullParameter(context, "context");
            SharedPreferences preferences = context.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE);
            PageHelper.requireNonNull(preferences);
            // apply writes asynchronously, so the flag change does not block the click.
            preferences.edit().putBoolean("SP_MEDIA_SEARCH", false).apply();
            BaseGlobalActivity activity = (MainActivity) owner.getActivity();
            Fragment fragment = new RetailFragment();
            Bundle bundle = new Bundle();
            // fromMenu is false for this entry point.
            bundle.putBoolean("fromMenu", false);
            fragment.setArguments(bundle);
            // The fragment goes into R.id.container under the tag retail.
            activity.replaceFragment(R.id.container, fragment, "retail");
        }
    }
}
