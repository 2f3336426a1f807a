package app.prisaria.category;

import android.content.Context;
import android.widget.Toast;

import app.crop.CommonDialogBuilder;
import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.LoanDetail;
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;

/**
 * UI half of reading a lent book's library info: the book takes the loan the library reports, its
 * row is redrawn and a dialog shows the loan and due dates. A failed request, or one without a
 * loan, only shows the library's loan fault message.
 */
public final class LibraryInfoTask implements Runnable {
    public final BookcaseAdapter fragment;
    public final Result<BookDetailBean> result;
    public final Context context;
    public final int position;
    public final ElementDetail book;

    public LibraryInfoTask(BookcaseAdapter fragment, Result<BookDetailBean> result, Context context, int position, ElementDetail book) {
        this.fragment = fragment;
        this.result = result;
        this.context = context;
        this.position = position;
        this.book = book;
    }

    @Override
    public void run() {
        BookDetailBean bean = result != null && result.isSuccess() ? result.getResultBean() : null;
        LoanDetail loan = bean == null ? null : bean.getLoan();
        if (loan == null) {
            Toast.makeText(context, context.getString(R.string.library_loan_fault), Toast.LENGTH_SHORT).show();
            return;
        }
        book.setLoan(loan);
        fragment.notifyItemChanged(position);
        // Only the date part (before the first space) of each time is shown.
        CommonDialogBuilder dialog = new CommonDialogBuilder(context);
        dialog.setTitle(book.getTitle());
        dialog.setMessage(context.getString(R.string.library_loan_date) + datePart(loan.getLoanDate())
                + "\n" + context.getString(R.string.library_loan_due) + datePart(loan.getDueDate()));
        dialog.setOkButton(context.getString(com.caldenor.apt.priviren.R.string.OK), null);
        dialog.show();
    }

    private static String datePart(String time) {
        if (time == null) {
            return "";
        }
        String trimmed = time.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }
}
