/*
 * Refreshes a content fragment's bookcase lists in two passes. A mode 0 task asks the shared
 * ContentSyncManager for folders and, only when that returns non-null and the fragment still has
 * an activity, queues a mode 1 task for the same fragment through runOnUiThread, so the list
 * refresh happens on the UI thread. The mode 1 pass picks a module fragment by the fragment's
 * currentTab.
 */
package app.bookcase3;

import android.app.Activity;

import app.account.ContentSyncManager;
import app.text3.Checks;

import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment;
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;

/**
 * Mode 0 fetches the folders and, if there are any, posts mode 1 to the UI thread;
 * any other mode refreshes the module list of the current tab.
 */
public final class FragmentRefreshTask implements Runnable {

    /**
     * 0 selects the fetch pass; every other value selects the refresh pass.
     */
    public final int mode;

    public final MyPubuContentFragment fragment;

    public FragmentRefreshTask(MyPubuContentFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Object owner;
        switch (this.mode) {
            case 0:
                owner = this.fragment;
                Checks.requireNonNullParameter(owner, "this$0");

                // The shared manager is created on first use and kept in the static field for
                // later tasks.
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager syncManager = ContentSyncManager.instance;
                Checks.requireNonNull(syncManager);
                if (syncManager.fetchFolders() != null && ((MyPubuContentFragment) owner).getActivity() != null) {
                    Activity activity = ((MyPubuContentFragment) owner).getActivity();
                    Checks.requireNonNull(activity);
                    activity.runOnUiThread(new FragmentRefreshTask((MyPubuContentFragment) owner, 1));
                }
                break;
            default:
                owner = this.fragment;
                Checks.requireNonNullParameter(owner, "this$0");
                int tabIndex = ((MyPubuContentFragment) owner).currentTab;
                // Tab 1 maps to firstModuleFragment and tab 2 to secondModuleFragment; any other
                // tab, or a module that is still null, refreshes nothing.
                if (tabIndex != 1) {
                    if (tabIndex != 2) {
                        break;
                    }
                    BookcaseItemsModuleFragment moduleFragment = ((MyPubuContentFragment) owner).secondModuleFragment;
                    if (moduleFragment != null) {
                        moduleFragment.refreshContentList(false);
                    }
                } else {
                    BookcaseItemsModuleFragment moduleFragment = ((MyPubuContentFragment) owner).firstModuleFragment;
                    if (moduleFragment != null) {
                        moduleFragment.refreshContentList(false);
                    }
                }
                break;
        }
    }
}
