/*
 * Delivers a ResultHolder's value to a ResultCallback, as a Runnable posted to the UI thread by
 * its callers. The kind decides how strict the delivery is.
 */
package account;

import android.text.TextUtils;

import app.text3.PageHelper;

import app.callback.ResultCallback;

import collections.ResultHolder;

public final class ResultDispatcher implements Runnable {
    public final ResultHolder result;

    public final ResultCallback callback;

    public final int kind;

    public final void run() {
        switch (this.kind) {
            case 0: {
                ResultHolder firstContent = this.result;
                ResultCallback callback = this.callback;
                PageHelper.requireNonNullParameter(firstContent, "$firstMainContent");
                // Kind 0 expects a CharSequence value and calls back only for non-empty text with
                // a callback present; null or "" is dropped without notice.
                if (!TextUtils.isEmpty((CharSequence) firstContent.value)&& callback!= null) {
                    callback.onResult(firstContent.value);
                }
                return;
            }
            case 1: {
                final ResultCallback mediaCallback = this.callback;
                ResultHolder mediaData = this.result;
                PageHelper.requireNonNullParameter(mediaData, "$mideaData");
                // Kinds 1 and 2 call back whenever the callback exists, passing the value even if
                // it is null.
                if (mediaCallback != null) {
                    mediaCallback.onResult(mediaData.value);
                }
                return;
            }
            case 2:{
                ResultCallback resultCallback = this.callback;
                ResultHolder resultList = this.result;
                PageHelper.requireNonNullParameter(resultList, "$resultList");
                if (resultCallback != null) {
                    resultCallback.onResult(resultList.value);
                }
                return;
            }
            default: {
                // Any other kind calls the callback with no null check, so a callback must be set.
                ResultCallback resultCallback = this.callback;
                ResultHolder translated = this.result;
                PageHelper.requireNonNullParameter(translated, "$translated");
                resultCallback.onResult(translated.value);
                return;
            }
        }
    }

    public ResultDispatcher(ResultCallback callback, ResultHolder result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    /**
     * Shorthand for kind 0, used for the first-paragraph text.
     */
    public ResultDispatcher(ResultHolder result, ResultCallback callback) {
        this.kind = 0;
        this.result = result;
        this.callback = callback;
    }
}
