/*
 * Runs on the UI thread when no article data came back. It shows a toast, a fixed message in
 * editor mode or the localized ArticleTemporaryUnavailable string otherwise, then finishes the
 * host activity.
 */
package app.ui;

import com.caldenor.library.R;

import app.util.ToastUtils;

public class ArticleUnavailableRunnable implements Runnable {
    public final ArticleLoadRunnable loader;

    public ArticleUnavailableRunnable(ArticleLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.fragment.isEditorMode) {
            ToastUtils.showToast(loader.context,"此文章轉檔中，暫時無法閱讀，請稍候在試",5);
        } else {
            ToastUtils.showToast(loader.context,loader.fragment.getString(R.string.ArticleTemporaryUnavailable),5);
        }
        loader.fragment.getActivity().finish();
    }
}
