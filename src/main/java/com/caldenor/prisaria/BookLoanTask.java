/*
 * Borrows the book shown in BookDetailActivity in the background, then reports the outcome in a
 * dialog on the UI thread. doInBackground calls borrowBook with the book's product id and the
 * logged-in app id. On success it fetches the loan list, finds the entry with the same product id,
 * sets its channel to "library" and adds it to BookcaseCache. onPostExecute sends message 666 to
 * the activity's uiHandler, chooses one of four dialogs by what the result holds, stores it in
 * comboDialog and refreshes the button state.
 */
package com.caldenor.prisaria;

import android.os.AsyncTask;

import com.caldenor.network.Result;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.LoanResultBean;
import com.caldenor.network.beans.sub.ElementDetail;

import java.util.Iterator;

import app.api.LibraryApi;
import app.account.LoginManager;
import app.bookcase.BookcaseCache;
import app.crop.PubuDialogBuilder;
import app.prisaria.listeners.DialogDismissClickListener;
import app.prisaria.listeners.DismissDialogListener;
import app.prisaria.listeners.DialogDismissListener;
import app.prisaria.listeners.ModalDismissListener;
import app.logging.ErrorLogger;

public class BookLoanTask
	extends AsyncTask<Void, Void, LoanResultBean>
{
	public final BookDetailActivity activity;

	public BookLoanTask(final BookDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public LoanResultBean doInBackground(final Void... params)
	{
		// Stays null when borrowBook reports failure or throws, and onPostExecute treats null as a
		// fault.
		LoanResultBean value = null;
		try
		{
			final Result<LoanResultBean> result =
					LibraryApi.getInstance().borrowBook(this.activity.bookDetail.getProductId(),
							LoginManager.getInstance().accountInfo.appId);
			if (result.isSuccess())
			{
				final Result<BookcaseListBean> result2 =
						LibraryApi.getInstance().getLoanList(LoginManager.getInstance().accountInfo.appId);
				// If the loan-list call fails, the else branch still returns the loan result, so
				// the user sees the loan outcome while the bookcase cache is left unchanged.
				if (result2.isSuccess())
				{
					value = (LoanResultBean) result.getResultBean();
					final Iterator<ElementDetail> iterator =
							((BookcaseListBean) result2.getResultBean()).getData().iterator();
					// The return inside the loop stops at the first matching product id. If
					// nothing matches, the loop ends and the loan result is returned without any
					// cache change.
					while (iterator.hasNext())
					{
						final ElementDetail detail = iterator.next();
						if (detail.getProductId().equals(this.activity.bookDetail.getProductId()))
						{
							detail.setChannelId("library");
							BookcaseCache.INSTANCE.addBook(this.activity, detail);
							return value;
						}
					}
				}
				else
				{
					value = (LoanResultBean) result.getResultBean();
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions from any step are logged and swallowed. value keeps whatever was set
			// before the throw, so a failure during the cache step can still return the loan
			// result.
			ErrorLogger.logMessage("catch exception!!");
			ErrorLogger.logException(this.activity.activityContext, e);
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void onPostExecute(final LoanResultBean result)
	{
		super.onPostExecute(result);
		// Sent before any branching, so the handler gets this message for every outcome, including
		// a null result.
		this.activity.uiHandler.sendEmptyMessage(666);
		if (result != null)
		{
			// A result with no loan object shows the fault message. This branch returns without
			// calling refreshButtonState.
			if (result.getLoan() == null)
			{
				final PubuDialogBuilder builder = new PubuDialogBuilder(this.activity.activityContext);
				builder.setMessage(this.activity.bookDetail.getTitle()
						+ this.activity.activityContext.getResources().getString(R.string.library_loan_fault));
				builder.setOkButton(this.activity.activityContext.getResources().getString(R.string.OK),
						new DialogDismissClickListener(this));
				this.activity.comboDialog = builder.show();
				return;
			}
			// A loan without a loan date is also treated as a fault. The button state is refreshed
			// here, because the early return skips the call at the end.
			if (result.getLoan().getLoanDate() == null)
			{
				this.activity.refreshButtonState();
				final PubuDialogBuilder builder = new PubuDialogBuilder(this.activity.activityContext);
				builder.setMessage(this.activity.bookDetail.getTitle()
						+ this.activity.activityContext.getResources().getString(R.string.library_loan_fault));
				builder.setOkButton(this.activity.activityContext.getResources().getString(R.string.OK),
						new DismissDialogListener(this));
				this.activity.comboDialog = builder.show();
				return;
			}
			else
			{
				final PubuDialogBuilder builder = new PubuDialogBuilder(this.activity.activityContext);
				builder.setTitle(this.activity.bookDetail.getTitle()
						+ this.activity.activityContext.getResources().getString(R.string.library_loan_success));
				builder.setOkButton(this.activity.activityContext.getResources().getString(R.string.OK),
						new DialogDismissListener(this));
				// Only the text before the first space is kept, so a "day time" value shows just
				// its day part. The due date is cut the same way.
				final String loanDate = result.getLoan().getLoanDate().split(" ")[0];
				final String dueDate = result.getLoan().getDueDate().split(" ")[0];
				builder.setMessage(this.activity.activityContext.getResources().getString(R.string.library_loan_date)
						+ loanDate + '\n'
						+ this.activity.activityContext.getResources().getString(R.string.library_loan_due) + dueDate);
				this.activity.comboDialog = builder.show();
			}
		}
		else
		{
			// A null result, from a failed borrow or a thrown exception, puts the fault text in
			// the dialog title rather than the message.
			final PubuDialogBuilder builder = new PubuDialogBuilder(this.activity.activityContext);
			builder.setTitle(this.activity.bookDetail.getTitle()
					+ this.activity.activityContext.getResources().getString(R.string.library_loan_fault));
			builder.setOkButton(this.activity.activityContext.getResources().getString(R.string.OK),
					new ModalDismissListener(this));
			this.activity.comboDialog = builder.show();
		}
		// Reached only by the success branch and the null branch, since both fault branches above
		// return early.
		this.activity.refreshButtonState();
	}
}
