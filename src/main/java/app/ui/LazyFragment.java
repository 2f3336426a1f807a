/*
 * Base fragment that records its context, host activity and attachment, and calls
 * DigestContentFragment.initData when it becomes visible.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    public Context context;
    public boolean attached;
    public boolean visibleToUser;
    public Activity hostActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getContext();
        this.hostActivity = getActivity();
        // attached is set both here and in onAttach, so whichever runs first enables the
        // visibility check.
        this.attached = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.attached = true;
    }

    /**
     * Calls initData once the fragment becomes visible after being attached
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        if (getUserVisibleHint()) {
            // Called when visible to user
            visibleToUser = true;
            // A visible hint that arrives before attachment does nothing. After attachment
            // initData runs each time the hint turns true, and the cast means this branch expects
            // the instance to be a DigestContentFragment.
            if (attached) {
                DigestContentFragment fragment = (DigestContentFragment) this;
                if (fragment.visibleToUser) {
                    fragment.initData();
                }
            }
        } else {
            // Called when not visible to user
            visibleToUser = false;
        }
    }
}
