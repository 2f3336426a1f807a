/*
 * Starts an EPUB preview of the given book and then dismisses the format dialog; PdfDownloadClick
 * does the same for PDF.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.network.beans.BookDetailBean;

public class EpubDownloadClick implements View.OnClickListener {
  public final BookDetailActivity activity;
  public final BookDetailBean bean;

  public EpubDownloadClick(BookDetailActivity activity, BookDetailBean bean) {
    this.activity = activity;
    this.bean = bean;
  }

  @Override
  public void onClick(View v) {
    activity.startPreview("epub", bean);
    activity.getFormatDialog().dismiss();
  }
}
