/*
 * Posted when the article is unpublished and the fragment is not in editor mode. It shows an alert
 * with the UnableToRead title, the Unauthorized message and an OK button handled by
 * BackButtonListener on the fragment.
 */
package app.ui;

import android.app.Activity;

import com.caldenor.library.R;

import app.util.DialogManager;

public class UnauthorizedDialogRunnable implements Runnable {
    public final ArticleLoadRunnable loader;

    public UnauthorizedDialogRunnable(ArticleLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Activity activity = DigestContentFragment.currentActivity;
        DialogManager.getInstance().showAlertDialog(loader.context,
                loader.context.getResources().getString(R.string.UnableToRead),
                loader.context.getResources().getString(R.string.Unauthorized),
                loader.context.getResources().getString(com.caldenor.apt.priviren.R.string.OK), null,
                new BackButtonListener(loader.fragment), null, false);
    }
}
