/*
 * Click listener that opens the table of contents for the loaded book. The presenter builds an
 * intent from the book, its table of contents and the current page and chapter. The intent is then
 * retargeted at the TOC activity and started for a result with request code 1000.
 */
package app.galmelix;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.preview.GalmeLixPresenter;
import com.caldenor.allreaders.ReaderTocActivity;
import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.book.NAEpubbook;

// 事件监听器：目录点击时跳转到目录页。
public class TocClickListener implements View.OnClickListener {
    public final EpubReaderPreviewActivity activity;

    public TocClickListener(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GalmeLixPresenter presenter = this.activity.presenter;
        NAEpubbook book = presenter.epubBook;
        Intent intent;
        // Without a loaded book the click does nothing.
        if (book == null) {
            return;
        } else {
            intent = GalmeLixPresenter.buildPreviewIntent(book, presenter.previewState.toc, book.getPreviewWebviewCurrentPageIndex(),
                    presenter.epubBook.getPreviewWebviewCurrentChapterIndex());
        }
        Context context = v.getContext();
        // setClass replaces any component the built intent named, so the TOC screen is the one
        // launched.
        intent.setClass(context, ReaderTocActivity.class);
        this.activity.startActivityForResult(intent, 1000);
    }
}
