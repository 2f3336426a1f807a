/*
 * Runs the steps that follow closing a book. It first syncs the book's marks to the server and
 * requests garbage collection, then logs the current page. For a book from the library channel, it
 * sends a DELETE to the library book permission endpoint with the library id and position, and
 * broadcasts a library return intent. Whatever the channel, it ends by uploading page views when
 * channel list details exist.
 */
package app.task2;

import app.url.UrlBuilder;
import app.url.ValidTimeAppender;
import app.url.TokenAppender;
import android.content.Context;

import app.api.ApiBase;
import app.api.LibraryApi;
import app.bookmark.CommonUtils;
import app.bookmark.MarkSync;
import app.url.QueryAppender;
import app.text3.Checks;
import app.util.BugReportLogger;

import com.caldenor.beans.DefaultBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;
import java.util.Objects;

public final class ReturnBookTask implements Runnable {

    public final ElementDetail bookModel;

    /**
     * Page position sent to the server as the position parameter, converted with String.valueOf,
     * so 12.0f goes out as "12.0".
     */
    public final float position;

    public final ReaderHelper owner;

    public final Context context;

    public ReturnBookTask(ElementDetail book, float pageIndex, ReaderHelper self, Context ctx) {
        this.bookModel = book;
        this.position = pageIndex;
        this.owner = self;
        this.context = ctx;
    }

    @Override
    public final void run() {
        ElementDetail bookModel = this.bookModel;
        float currentPage = this.position;
        ReaderHelper owner = this.owner;
        Context context = this.context;

        Checks.requireNonNullParameter(bookModel, "$bookModel");
        Checks.requireNonNullParameter(owner, "this$0");
        Checks.requireNonNullParameter(context, "$context");

        MarkSync.syncMarksToServer(bookModel);
        System.gc();

        BugReportLogger.logVerbose("testProgress", Checks.concat2("currentPage ", currentPage));

        // Books from any other channel skip the request and the broadcast.
        if (Checks.areEqual(bookModel.getChannelId(), "library")) {
            LibraryApi library = LibraryApi.getInstance();
            String productId = bookModel.getProductId();
            String libraryId = bookModel.getLibraryId();
            Objects.requireNonNull(library);
            String endpointPattern = "/api/mobile/library/3.0/book/{productId}/permission";
            String baseUrl = ApiBase.host;
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://");
            // The endpoint pattern holds a {productId} placeholder and is passed along with the
            // product id that fills it.
            String url = UrlBuilder.appendReplaced(urlBuilder, baseUrl, endpointPattern, "{productId}", productId);
            ArrayList<org.apache.http.NameValuePair> params = new ArrayList<>();
            org.apache.http.NameValuePair param1 = new org.apache.http.message.BasicNameValuePair("appId", libraryId);
            params.add(param1);
            String positionStr = String.valueOf(currentPage);
            org.apache.http.NameValuePair param2 = new org.apache.http.message.BasicNameValuePair("position", positionStr);
            params.add(param2);
            StringBuilder urlWithParams = new StringBuilder();
            urlWithParams.append(url);
            // The query is assembled in stages: validTime, then token, then appId appended
            // directly as text.
            urlWithParams.append("?validTime=");
            String validTimeStr = ValidTimeAppender.appendValidTime(urlWithParams);
            String queryStr = "&token=";
            String finalUrl = TokenAppender.appendToken(QueryAppender.append(validTimeStr, queryStr));
            String finalQueryStr = finalUrl + "&appId=" + libraryId;
            // appId and position also go in the params list given to doDelete, alongside the query
            // string.
            NetworkClient.doDelete(finalQueryStr, params);

            // The broadcast is sent after the doDelete call, on this same thread.
            context.sendBroadcast(new android.content.Intent("action_pubu_library_return_book"));
        }

        if (DefaultBean.getChannelListDetails() != null) {
            CommonUtils.uploadPageViews(DefaultBean.getChannelListDetails());
        }
    }
}
