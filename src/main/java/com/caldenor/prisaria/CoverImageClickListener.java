/*
 * Opens the book's large cover image in a full-screen dialog when the cover is clicked, and
 * tapping the image dismisses the dialog. If the activity is already destroyed the image load is
 * skipped, but the dialog is still set up and shown with the empty image view.
 */
package com.caldenor.prisaria;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldenor.network.beans.BookDetailBean;

import app.util.ImageLoader;

public class CoverImageClickListener
	implements View.OnClickListener
{
	public final BookDetailActivity activity;
	public final BookDetailBean bookDetailBean;

	public CoverImageClickListener(final BookDetailActivity activity, final BookDetailBean bookDetailBean)
	{
		this.activity = activity;
		this.bookDetailBean = bookDetailBean;
	}

	@Override
	public void onClick(final View v)
	{
		final Dialog imageDialog = new Dialog(this.activity.activityContext,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			final ImageView imageView = new ImageView(this.activity.activityContext);
			// -1 is MATCH_PARENT for both width and height, so the image view fills the
			// full-screen dialog.
			final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
			imageView.setLayoutParams(layoutParams);
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v) {
					imageDialog.dismiss();
				}
			});
		// Checked only around the load; the dialog lines below run in either case.
		if (!CoverImageClickListener.this.activity.isDestroyed()) {

			ImageLoader.loadUrlWithStorageCheckStrict(v.getContext(),
					CoverImageClickListener.this.bookDetailBean.getLargeCoverImageUrl(), imageView, R.drawable.default_book);
		}
			imageDialog.setContentView(imageView);
			imageDialog.show();
	}
}
