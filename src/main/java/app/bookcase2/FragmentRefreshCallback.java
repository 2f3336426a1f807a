/*
 * Folder callback that refreshes one of two fragments when a folder operation reports back. The
 * constructor used fixes the type, 0 for the bookcase fragment and 1 for the content fragment, and
 * onResult casts owner back to match; the result string is not read. Each branch submits one task
 * to a new single-thread executor and shuts the executor down. It then updates folder visibility
 * and shows the action button at once, without waiting for the task.
 */
package app.bookcase2;

import android.view.View;

import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment;
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bookcase6.BookcaseFolderManager;
import app.player.ActionRunnable2;
import app.bookcase3.FragmentRefreshTask;
import app.text3.PageHelper;

public final class FragmentRefreshCallback implements BookcaseFolderManager.FolderCallback {
    public final int type;
    public final Object owner;

    public FragmentRefreshCallback(MyPubuBookcaseFragment fragment) {
        this.type = 0;
        owner = fragment;
    }
    public FragmentRefreshCallback(MyPubuContentFragment fragment) {
        this.type = 1;
        this.owner = fragment;
    }

    @Override
    public final void onResult(String result) {

        switch (this.type) {
            case 0:
                MyPubuBookcaseFragment fragment = (MyPubuBookcaseFragment) this.owner;
                PageHelper.requireNonNullParameter(fragment, "this$0");

                // The bookcase branch does nothing when bookcaseItemsFragment is null, while the
                // content branch has no such check.
                if (fragment.bookcaseItemsFragment != null) {
                    ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
                    syncExecutor.submit(new ActionRunnable2(fragment));
                    // shutdown lets the submitted task finish but accepts no new ones, so the
                    // executor's thread ends after it.
                    syncExecutor.shutdown();
                    fragment.updateFolderVisibility();
                    fragment.setActionButtonVisibility(View.VISIBLE);
                }
                break;
            default:
                MyPubuContentFragment contentFragment = (MyPubuContentFragment) this.owner;
                PageHelper.requireNonNullParameter(contentFragment, "this$0");
                ExecutorService collectionExecutor = Executors.newSingleThreadExecutor();
                collectionExecutor.submit(new FragmentRefreshTask(contentFragment, 0));
                collectionExecutor.shutdown();
                contentFragment.updateFolderVisibility();
                contentFragment.setFabVisibility(View.VISIBLE);
                break;
        }
    }
}
