/*
 * Dialog button handler that opens a book in the stored format. With no user data it calls
 * openBook, otherwise openBookWithAd with the user's id.
 */
package app.bookcase2;

import android.content.Context;
import android.content.DialogInterface;

import app.account.LoginManager;
import app.text3.PageHelper;

import com.caldenor.network.beans.sub.ElementDetail;

public final class UserBookClickListener
        implements DialogInterface.OnClickListener {

    public final com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment;

    public final Context context;

    /**
     * Format string passed unchanged to either open method.
     */
    public final String bookType;

    public final ElementDetail book;

    public UserBookClickListener(
            com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment, Context context,
            String bookType, ElementDetail book) {
        this.fragment = fragment;
        this.context = context;
        this.bookType = bookType;
        this.book = book;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment = this.fragment;
        Context context = this.context;
        String bookType = this.bookType;
        ElementDetail book = this.book;
        PageHelper.requireNonNullParameter(fragment, "this$0");
        PageHelper.requireNonNullParameter(context, "$context");
        PageHelper.requireNonNullParameter(bookType, "$strBookType");
        PageHelper.requireNonNullParameter(book, "$book");
        // userData is the only thing checked. If userData exists but userId is null,
        // requireNonNullMessage fails instead of falling back to openBook.
        if (LoginManager.getInstance().userData == null) {
            fragment.openBook(context, bookType, book);
        } else {
            String userId = LoginManager.getInstance().userData.userId;
            PageHelper.requireNonNullMessage(userId, "getInstance().userData.userId");
            fragment.openBookWithAd(context, bookType, book, userId);
        }
    }

}
