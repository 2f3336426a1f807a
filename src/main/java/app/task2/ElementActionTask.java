/*
 * Carries a reader helper, context, dialog flag, book and code into a Runnable that reports the
 * book's element id to the helper's updateProgress. The report happens only when showDialog is
 * false; with showDialog true, the task only runs its checks and reads the id.
 */
package app.task2;

import android.content.Context;

import app.text3.Checks;

import com.caldenor.network.beans.sub.ElementDetail;

public final class ElementActionTask implements Runnable {

    public final ReaderHelper owner;

    public final Context context;

    public final boolean showDialog;

    public final ElementDetail bookModel;

    public final int code;

    public ElementActionTask(ReaderHelper self, Context ctx, boolean showDialog, ElementDetail book, int code) {
        this.owner = self;
        this.context = ctx;
        this.showDialog = showDialog;
        this.bookModel = book;
        this.code = code;
    }

    @Override
    public final void run() {
        ReaderHelper owner = this.owner;
        Context context = this.context;
        boolean showDialog = this.showDialog;
        ElementDetail bookModel = this.bookModel;
        int mode = this.code;

        Checks.requireNonNullParameter(owner, "this$0");
        Checks.requireNonNullParameter(context, "$context");
        Checks.requireNonNullParameter(bookModel, "$bookModel");

        String data = bookModel.getElementId();
        Checks.requireNonNullParameter(context, "context");
        if (!showDialog) {
            // The code field is passed on as the last argument; the other number is fixed.
            owner.updateProgress(context, 69905, data, mode);
        }
    }
}
