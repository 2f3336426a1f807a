/*
 * Exercises the library side against the test backend: borrowing from a book's detail page,
 * listing the library's book categories from the side menu, and handing a loaned book's reading
 * permission back with its position. onLoan reads the member's loan list from the server, so a
 * test can confirm that a borrow took effect there and not only in the UI.
 */
package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import com.caldenor.network.Result;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.sub.ElementDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.LibraryApi;
import app.task2.ReaderHelper;
import app.task2.ReturnBookTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A library book's detail page (bookListType 8, as the library lists open it) borrows the book. */
@RunWith(RobolectricTestRunner.class)
public class LibraryLoanTest extends BackendTest {

    static boolean onLoan(String pid) {
        // An empty string is passed as the list's argument, where the last test passes LIB01; a
        // failed call counts as not on loan.
        Result<BookcaseListBean> loans = LibraryApi.getInstance().getLoanList("");
        if (!loans.isSuccess()) return false;
        for (ElementDetail e : loans.getResultBean().getData()) if (pid.equals(e.getProductId())) return true;
        return false;
    }

    @Test
    public void loanButtonBorrowsTheBook() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("productId", "9004").putExtra("bookListType", 8).putExtra("channelId", "library");
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().visible().get();
        // The loan button is awaited because it becomes visible only once the detail page has
        // loaded.
        assertTrue(waitFor(() -> activity.loanButton.getVisibility() == View.VISIBLE));
        StoreViews.click(activity.loanButton);
        // The dialog shown after the tap is awaited before the server's loan list is read.
        assertTrue(waitFor(() -> activity.comboDialog != null && activity.comboDialog.isShowing()));
        assertTrue(onLoan("9004"));
    }

    /** From the side menu (menu 9): the books tab lists the library's categories under its book root. */
    @Test
    public void categoryPageListsTheLibrarysCategories() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        // The library row is tapped from the side menu, and the books tab label is then looked up
        // in the library module's resources.
        View root = app.ui.PrisaRiaFragmentTest.tapMenuRow(R.id.rlMenuUserLibrary).getWindow().getDecorView();
        String books = root.getContext().getString(com.caldenor.library.R.string.tab_library_book);
        // Library pages take longer to load, so the longer wait is used.
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, books)));
        StoreViews.click(StoreViews.withText(root, books));
        assertTrue(StoreViews.waitLong(() -> DigestFeedTest.drawn(root) && StoreViews.shows(root, "Science")));
    }

    /** Closing the reader of a loaned book hands its reading permission back with the position in the DELETE body; the loan stays. */
    @Test
    public void readerCloseSendsPositionOfLoanedBook() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        assertTrue(LibraryApi.getInstance().borrowBook("9004", "LIB01").isSuccess());
        // The book just borrowed is expected as the first loan listed for LIB01.
        ElementDetail loan = LibraryApi.getInstance().getLoanList("LIB01").getResultBean().getData().get(0);
        // run is called directly, so the task works on the test thread and has finished before the
        // loan list is read again; 12f is the reading position handed back.
        new ReturnBookTask(loan, 12f, new ReaderHelper(), RuntimeEnvironment.getApplication()).run();
        // The position comes back as "12.0", the decimal form of 12f, and the loan is still
        // listed.
        assertEquals("12.0", LibraryApi.getInstance().getLoanList("LIB01").getResultBean().getData().get(0).getPosition());
    }
}
