/*
 * Starts a PDF preview of the given book and then dismisses the format dialog; EpubDownloadClick
 * does the same for EPUB.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.network.beans.BookDetailBean;

public class PdfDownloadClick implements View.OnClickListener {
  public final BookDetailActivity activity;
  public final BookDetailBean bean;

  public PdfDownloadClick(BookDetailActivity activity, BookDetailBean bean) {
    this.activity = activity;
    this.bean = bean;
  }

  @Override
  public void onClick(View v) {
    activity.startPreview("pdf", bean);
    activity.getFormatDialog().dismiss();
  }
}
