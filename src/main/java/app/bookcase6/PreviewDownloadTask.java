/*
 * Background job that asks the server for a document's preview URLs, downloads the preview content
 * through the launcher's FileDownloader, and then hands off to the launcher on the UI thread to
 * open it. It reads the book, listener, store, handler and cancelled flag from the shared
 * PreviewLauncher, so the launcher's book must be set before run starts. For type pdf it fetches a
 * thumbnail zip and a JPEG preview into locations keyed by the document id. For any other type it
 * fetches the EPUB and encodes the saved directory. Progress goes to the listener, and message 0
 * to the handler shows the progress dialog.
 */
package app.bookcase6;

import android.app.Activity;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.tools.FileCodec;

import app.api.ApiBase;
import app.api.ServerApi;
import app.download2.DownloadListener;
import app.download2.DownloadState;
import app.config.AppPaths;
import app.url.UrlBuilder;
import app.url.ValidTimeAppender;
import app.url.QueryAppender;

public class PreviewDownloadTask implements Runnable {
    public final PreviewLauncher owner;
    public final String type;
    public final Activity activity;

    public PreviewDownloadTask(PreviewLauncher owner, String type, Activity activity) {
        this.owner = owner;
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiBase api = ServerApi.getInstance();
        String documentId = this.owner.book.getDocumentId();
        Result<DownloadUrlBean> result = new Result<>();
        // Builds the preview-url address for this document id on ApiBase.apiHost, adds a validTime
        // parameter through the appender helpers, and ends with &token= plus CommonBean's token.
        String response = NetworkClient.httpGet(new StringBuilder(QueryAppender.append(ValidTimeAppender.appendValidTime(QueryAppender.append(
                UrlBuilder.appendReplaced(new StringBuilder("https://"), ApiBase.apiHost,
                        "/api/mobile/3.0/document/{documentId}/preview-url", "{documentId}", documentId),
                "?validTime=")), "&token=")).append(CommonBean.getToken()).toString(), false);
        DownloadUrlBean bean = api.jsonParser.parser(response, DownloadUrlBean.class);
        // A null parse result marks the Result as failed, which skips both download branches but
        // still reaches the openBook hand-off at the end.
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        if (result.isSuccess()) {
            String url;
            // Only the exact string pdf takes the image-preview path; every other type goes to the
            // else branch.
            if (this.type.equals("pdf")) {
                url = result.getResultBean().getPrevJpegUrl();
                String thumbnailUrl = result.getResultBean().getThumbnailUrl();

                BookDetailBean book = this.owner.book;
                ElementDetail bookCaseModel = new ElementDetail(book);
                bookCaseModel.setType(this.type);

                try {
                    DownloadListener listener = this.owner.listener;
                    if (listener != null) {
                        listener.onStateChanged(DownloadState.DOWNLOADING);
                    }
                    // The thumbnail zip goes under coverDir as <documentId>_preview. The JPEG
                    // preview is named <documentId>_pic_preview, the same name openBook later
                    // joins to bookDir as dirName.
                    this.owner.store.downloadThumbnailZip(thumbnailUrl, AppPaths.coverDir + this.owner.book.getDocumentId() + "_preview", bookCaseModel, false);

                    this.owner.store.fetchBookContent(url, this.owner.book.getDocumentId() + "_pic_preview", bookCaseModel, true, this.owner.listener);

                    // Message 0 shows the progress dialog; it is skipped once the launcher is
                    // cancelled.
                    if (!this.owner.cancelled) {
                        this.owner.handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    // An exception from either fetch is reported as DOWNLOAD_FAIL, and openBook is
                    // still scheduled below.
                    e.printStackTrace();
                    DownloadListener listener = this.owner.listener;
                    if (listener != null) {
                        listener.onStateChanged(DownloadState.DOWNLOAD_FAIL);
                    }
                }
            } else {
                BookDetailBean book;
                url = result.getResultBean().getEpubUrl();

                book = this.owner.book;
                ElementDetail bookCaseModel = new ElementDetail(book);
                // Here the model takes the book's own type rather than the requested type.
                bookCaseModel.setType(this.owner.book.getType());

                try {
                    DownloadListener listener = this.owner.listener;
                    if (listener != null) {
                        listener.onStateChanged(DownloadState.DOWNLOADING);
                    }
                    // The EPUB is saved under the model's cover image name. A non-null returned
                    // path is then encoded in place at EPUB level, after the progress message has
                    // been sent.
                    String savedPath = this.owner.store.fetchBookContent(url, bookCaseModel.getCoverImageName(), bookCaseModel, true, this.owner.listener);
                    if (!this.owner.cancelled) {
                        this.owner.handler.sendEmptyMessage(0);
                    }

                    if (savedPath != null) {
                        FileCodec.encodeDirectory(savedPath, FileCodec.EncodeLevel.EPUB);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadListener listener = this.owner.listener;
                    if (listener != null) {
                        listener.onStateChanged(DownloadState.DOWNLOAD_FAIL);
                    }
                }
            }
        }

        // Runs after both success and failure. A null activity skips opening entirely; otherwise
        // openBook runs on the UI thread, where it starts the reader activity.
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.openBook(type);
                }
            });
        }
    }
}
