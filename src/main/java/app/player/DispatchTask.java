/*
 * Packs thirteen background and UI-thread jobs for the player, digest, album, bookcase, order,
 * download and pricing screens into one Runnable. Each constructor stores its four arguments in
 * the generic slots and sets a distinct kind from 0 to 12, and run() switches on that kind and
 * casts the slots back. Several branches do blocking work such as HTTP requests, cache reads or
 * file downloads, then hand results to a UI thread through View.post, runOnUiThread or a Handler.
 * Kinds 1 and 2 form a chain: kind 1 loads the data and posts a kind-2 task to deliver it. Any
 * Throwable from a branch leaves run() unwrapped through sneakyThrow.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.pubushow.R;
import com.example.pubushow.VideoShowView;
import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.prisaria.MediaRackAlbumActivity;
import com.caldenor.prisaria.PubuPaymentActivity;
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestPromotionBean;
import com.caldenor.network.beans.MetaDetail;
import com.caldenor.network.beans.Metainfo;
import com.caldenor.network.beans.MyOrderDetailBean;
import com.caldenor.network.beans.PubuShowInfoBean;
import com.caldenor.network.beans.Video;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.OrderResendBean;
import com.caldenor.shopping.OrderType;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.view.LoadingView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import api.ApiManager;
import app.api.DigestApi;
import app.api.ShowInfoApi;
import app.prisaria.category.BookDetailCallback;
import app.prisaria.category.BookDetailLoader;
import account.DigestArticleManager;
import account.DispatchRunnable;
import app.download2.CallbackRunnable;
import app.download2.DownloadInfo;
import app.download2.ImageDownloader;
import app.prisaria.listeners.AlbumLoadingRunnable;
import app.prisaria.listeners.AlbumOrderComparator;
import app.logging.ErrorLogger;
import app.account.FacebookLoginHelper;
import app.account.LoginManager;
import app.text2.OrderListAdapter;
import app.util.BugReportLogger;
import app.util.ProgressDialogHelper;
import kotlin.jvm.internal.Ref;

// Runnable shared by several screens; kind selects the task, the four values are its captured arguments.
public final class DispatchTask implements Runnable {
    /**
     * Each of the thirteen constructors writes a different value here. Values outside 0–11 fall to
     * run()'s default branch, which expects the kind-12 slot layout.
     */
    public final int kind;
    /**
     * The slots hold different types per kind, and constructors fill them in varying orders: kind
     * 1 puts the view in third, while kind 2 puts it in first. A constructor and its run() branch
     * must therefore be changed together, or the casts fail.
     */
    public final Object second;
    public final Object first;
    public final Object third;
    public final Object fourth;

    /**
     * Kind 7: checks whether digestId is present in the cached collection map and reports the
     * outcome through completeHandler or a UI-thread runnable.
     */
    public DispatchTask(Activity activity, String digestId, kotlin.jvm.functions.Function1 completeHandler, ImageView imageView) {
        this.kind = 7;
        this.second = activity;
        this.first = digestId;
        this.third = completeHandler;
        this.fourth = imageView;
    }

    /**
     * Kind 1: loads subtitles and quality options for media id mid, then posts a kind-2 task to
     * the view.
     */
    public DispatchTask(VideoShowView view, Context context, String mid, kotlin.jvm.functions.Function2 completeCallBack) {
        this.kind = 1;
        this.third = view;
        this.second = context;
        this.first = mid;
        this.fourth = completeCallBack;
    }

    /**
     * Kind 2: the follow-up to kind 1. It receives the filled ObjectRef holders and delivers them
     * on the view's thread.
     */
    public DispatchTask(VideoShowView view, Ref.ObjectRef sutitleInfoList, kotlin.jvm.functions.Function2 completeCallBack, Ref.ObjectRef qualityInfoList) {
        this.kind = 2;
        this.first = view;
        this.second = sutitleInfoList;
        this.third = completeCallBack;
        this.fourth = qualityInfoList;
    }

    /**
     * Kind 4: takes the show-info result in an ObjectRef and builds the album list, or retries
     * through AlbumLoadingRunnable.
     */
    public DispatchTask(MediaRackAlbumActivity mediaRackAlbumActivity, LoadingView loadingView, Ref.ObjectRef result, String mid) {
        this.kind = 4;
        this.second = mediaRackAlbumActivity;
        this.third = loadingView;
        this.fourth = result;
        this.first = mid;
    }

    /**
     * Kind 6: forwards a download state to the adapter for one bookcase row.
     */
    public DispatchTask(BookcaseAdapter adapter, BookcaseAdapter.BookcaseViewHolder viewHolder, ElementDetail book, DownloadInfo downLoadType) {
        this.kind = 6;
        this.first = adapter;
        this.second = viewHolder;
        this.third = book;
        this.fourth = downLoadType;
    }

    /**
     * Kind 9: after an order-resend request, opens the payment screen when the resend succeeded.
     */
    public DispatchTask(Result resendResult, MyOrderDetailBean.PaymentsBean payments, OrderListAdapter orderListAdapter, List orderItems) {
        this.kind = 9;
        this.first = resendResult;
        this.second = payments;
        this.third = orderListAdapter;
        this.fourth = orderItems;
    }

    /**
     * Kind 0: re-requests the playlist URL to log its outcome together with the playback
     * exception.
     */
    public DispatchTask(String m3uURL, Context context, HlsPlayerController.PlaybackErrorProvider errorProvider, Exception exception) {
        this.kind = 0;
        this.first = m3uURL;
        this.second = context;
        this.third = errorProvider;
        this.fourth = exception;
    }

    /**
     * Kind 10: compares the URL's current ETag with oldModifyTag and posts the result to handler.
     */
    public DispatchTask(String url, String oldModifyTag, Handler handler, kotlin.jvm.functions.Function2 callBack) {
        this.kind = 10;
        this.first = url;
        this.second = oldModifyTag;
        this.third = handler;
        this.fourth = callBack;
    }

    /**
     * Kind 3: posts a digest promotion request and passes the parsed result, or null, to nextTask.
     */
    public DispatchTask(String digestId, String hashUserId, DigestContentActivity activity, DigestContentActivity.PromotionCallback nextTask) {
        this.kind = 3;
        this.first = digestId;
        this.second = hashUserId;
        this.third = activity;
        this.fourth = nextTask;
    }

    /**
     * Kind 11: makes sure the image is in the local cache directory, then hands its path to
     * nextTask on the main handler.
     */
    public DispatchTask(String imageCacheDir, String imageUrl, ImageDownloader imageDownloader, ImageDownloader.NextTask nextTask) {
        this.kind = 11;
        this.first = imageCacheDir;
        this.second = imageUrl;
        this.third = imageDownloader;
        this.fourth = nextTask;
    }

    /**
     * Kind 8: syncs the removed-collection list and passes the synced name to successfulCollection
     * on the UI thread.
     */
    public DispatchTask(DigestArticleManager manager, Context context, Activity activity, kotlin.jvm.functions.Function1 successfulCollection) {
        this.kind = 8;
        this.first = manager;
        this.second = context;
        this.third = activity;
        this.fourth = successfulCollection;
    }

    /**
     * Kind 5: starts the add-to-cart flow for productId and wraps loader and complete as its
     * callback.
     */
    public DispatchTask(kotlin.jvm.functions.Function2 addToShoppingCartFlow, String productId, BookDetailLoader loader, kotlin.jvm.functions.Function1 complete) {
        this.kind = 5;
        this.second = addToShoppingCartFlow;
        this.first = productId;
        this.third = loader;
        this.fourth = complete;
    }

    /**
     * Kind 12, the default branch: passes the final local price and currency details to
     * completeCallBack.
     */
    public DispatchTask(app.callback.CompleteCallback completeCallBack, collections.ResultHolder finallocalPrice, String symbol, String currencyCode) {
        this.kind = 12;
        this.second = completeCallBack;
        this.third = finallocalPrice;
        this.first = symbol;
        this.fourth = currencyCode;
    }

    @Override
    public final void run() {
        // Any Throwable from any branch, including checked ones from the URL connection in kind
        // 10, is rethrown unchanged because run() cannot declare checked exceptions.
        try {
            switch (this.kind) {
                case 0:
                    {
                        String m3uURL = (String) first;
                        Context context = (Context) second;
                        HlsPlayerController.PlaybackErrorProvider errorProvider = (HlsPlayerController.PlaybackErrorProvider) third;
                        Exception exception = (Exception) fourth;
                        // The playlist is fetched again only to record whether the body came back
                        // empty and the status code NetworkClient holds after that request.
                        // Nothing from this fetch goes back to the player.
                        String result = NetworkClient.doGet(m3uURL, false);
                        StringBuilder sb = new StringBuilder().append("Defect #77530 result ");
                        // The same facts go both to the asynchronous file log and to ErrorLogger,
                        // and the URL is added only in the ErrorLogger message.
                        BugReportLogger.logToFileAsync(context, "user",
                                sb.append(result.length() == 0).append(" status ").append(NetworkClient.statusCode)
                                .toString());
                        ErrorLogger.logError(new StringBuilder().append("m3uURL ").append(m3uURL).append("Defect #77530  result ")
                                .append(result.length() == 0).append(" status ")
                                .append(NetworkClient.statusCode).toString());
                        // The original exception is logged last, against the player view's context
                        // rather than the context captured in the task.
                        ErrorLogger.logException(errorProvider.playerView.getContext(), exception);
                        return;
                    }
                case 1:
                    {
                        VideoShowView view = (VideoShowView) third;
                        Context context = (Context) second;
                        String mid = (String) first;
                        kotlin.jvm.functions.Function2 completeCallBack = (kotlin.jvm.functions.Function2) fourth;
                        // The ObjectRef holders carry both lists into the kind-2 task posted at
                        // the end of this branch.
                        Ref.ObjectRef sutitleInfoList = new Ref.ObjectRef<>();
                        HlsPlayerController videoManager = view.getVideoManager();
                        Objects.requireNonNull(videoManager);
                        // Subtitle loading runs here, on whatever thread runs this task, before
                        // the show-info request.
                        sutitleInfoList.element = videoManager.subtitleLoader.loadSubtitles(context, mid);
                        Ref.ObjectRef qualityInfoList = new Ref.ObjectRef<>();
                        HlsPlayerController videoManager2 = view.getVideoManager();
                        Objects.requireNonNull(videoManager2);
                        Objects.requireNonNull(videoManager2.subtitleLoader);
                        // This is a blocking show-info request for the same mid. Its metainfo
                        // entries become the quality options.
                        Result<PubuShowInfoBean> result = ShowInfoApi.INSTANCE.fetchShowInfo(mid);
                        ArrayList resultList = new ArrayList<>();
                        String autoLabel = context.getString(R.string.Auto);
                        // The "Auto" option, with quality -1 and the flag set to true, is always
                        // first, so the list holds at least this entry even when the request
                        // fails.
                        resultList.add(new MediaQualityInfo(-1, autoLabel, true));
                        if (result.isSuccess() && result.getResultBean() != null
                                && result.getResultBean().getMetainfo() != null) {
                            List<Metainfo> metainfoList = result.getResultBean().getMetainfo();
                            for (Metainfo metainfo : metainfoList) {
                                // Only entries with a video, a quality and a height become
                                // options. For example, quality 3 with height 720 adds
                                // MediaQualityInfo(3, "720p", false).
                                if (metainfo.getVideo() != null) {
                                    Video video = metainfo.getVideo();
                                    if (video.getQuality() != null) {
                                        if (metainfo.getVideo().getHeight() == null) {
                                            continue;
                                        }
                                        Integer quality = metainfo.getVideo().getQuality();
                                        int qualityValue = quality;
                                        Integer height = metainfo.getVideo().getHeight();
                                        String heightLabel = height.intValue() + "p";
                                        resultList.add(new MediaQualityInfo(qualityValue, heightLabel, false));
                                    }
                                }
                            }
                        }
                        qualityInfoList.element = resultList;
                        // View.post queues the kind-2 task on the view's UI thread, so the
                        // callback and the view update do not run here.
                        view.post(new DispatchTask(view, sutitleInfoList, completeCallBack, qualityInfoList));
                        return;
                    }
                case 2:
                    {
                        VideoShowView view = (VideoShowView) first;
                        Ref.ObjectRef sutitleInfoList = (Ref.ObjectRef) second;
                        kotlin.jvm.functions.Function2 completeCallBack = (kotlin.jvm.functions.Function2) third;
                        Ref.ObjectRef qualityInfoList = (Ref.ObjectRef) fourth;
                        // The view's subtitle list is set before the callback runs, so the
                        // callback already sees the updated view.
                        view.setSutitleInfoList((ArrayList) sutitleInfoList.element);
                        // The callback receives the subtitle list first and the quality list
                        // second.
                        completeCallBack.invoke(sutitleInfoList.element, qualityInfoList.element);
                        return;
                    }
                case 3:
                    {
                        String digestId = (String) first;
                        String hashUserId = (String) second;
                        DigestContentActivity activity = (DigestContentActivity) third;
                        DigestContentActivity.PromotionCallback nextTask = (DigestContentActivity.PromotionCallback) fourth;
                        // DigestApi supplies only the host and its JSON parser here. The request
                        // itself is built and sent inline.
                        DigestApi digestApi = ApiManager.getDigestApi();
                        Objects.requireNonNull(digestApi);
                        Result<DigestPromotionBean> result = new Result<>();
                        String url = "https://" + DigestApi.host + "/api/mobile/digest/1.0/digestPromotion";
                        HashMap<String, String> params = new HashMap<>();
                        params.put("token", CommonBean.getToken());
                        params.put("validTime", String.valueOf(CommonBean.getValidTime()));
                        params.put("digestId", digestId);
                        params.put("hashUserId", hashUserId);
                        // This is a form-encoded POST carrying the session token, its validity
                        // time, the digest id and the hashed user id.
                        String response = NetworkClient.doPost(url, params, "",
                                "application/x-www-form-urlencoded;charset=UTF-8");
                        DigestPromotionBean bean = digestApi.jsonParser.parser(response, DigestPromotionBean.class);
                        // Success means only that the response parsed into a bean. The promotion
                        // value is checked separately below.
                        if (bean != null) {
                            result.setSuccess(true);
                            result.setResultBean(bean);
                        } else {
                            result.setSuccess(false);
                            result.setResultBean(null);
                        }
                        // The session is refreshed and then reloaded before nextTask sees the
                        // result. A failed parse and a missing value both reach nextTask as null.
                        if (result.getResultBean() != null && result.isSuccess()
                                && result.getResultBean().getValue() != null) {
                            FacebookLoginHelper loginController = activity.loginController;
                            loginController.refreshSessionData();
                            FacebookLoginHelper loginController2 = activity.loginController;
                            loginController2.reloadSession();
                            nextTask.onPromotionResult(result);
                        } else {
                            nextTask.onPromotionResult(null);
                        }
                        return;
                    }
                case 4:
                    {
                        MediaRackAlbumActivity albumActivity = (MediaRackAlbumActivity) second;
                        LoadingView loadingView = (LoadingView) third;
                        Ref.ObjectRef resultHolder = (Ref.ObjectRef) fourth;
                        String mid = (String) first;
                        ((FrameLayout) albumActivity.findViewById(com.caldenor.prisaria.R.id.fl_inflate_view)).removeView(loadingView);
                        ArrayList elementList = new ArrayList<>();
                        // The list is built only when the result has a bean with a detail list.
                        // Otherwise the work passes to AlbumLoadingRunnable.
                        if (((Result) resultHolder.element).getResultBean() != null
                                && ((PubuShowInfoBean) ((Result) resultHolder.element).getResultBean()).getDetail() != null) {
                            List<MetaDetail> detail = ((PubuShowInfoBean) ((Result) resultHolder.element).getResultBean()).getDetail();
                            for (MetaDetail metaDetail : detail) {
                                // Entries without a media id are dropped. A missing title or cover
                                // URL becomes "", and a missing position, play time or sequence
                                // becomes 0.
                                if (metaDetail.getMediaid() != null) {
                                    String title;
                                    if (metaDetail.getTitle() == null) {
                                        title = "";
                                    } else {
                                        title = metaDetail.getTitle();
                                    }
                                    String coverUrl;
                                    if (metaDetail.getCoverurl() == null) {
                                        coverUrl = "";
                                    } else {
                                        coverUrl = metaDetail.getCoverurl();
                                    }
                                    int position;
                                    if (metaDetail.getPosition() == null) {
                                        position = 0;
                                    } else {
                                        position = metaDetail.getPosition();
                                    }
                                    long playTime;
                                    if (metaDetail.getPlaytime() == null) {
                                        playTime = 0L;
                                    } else {
                                        playTime = metaDetail.getPlaytime();
                                    }
                                    Integer sequence;
                                    if (metaDetail.getSequence() == null) {
                                        sequence = 0;
                                    } else {
                                        sequence = metaDetail.getSequence();
                                    }
                                    String mediaId = metaDetail.getMediaid();
                                    int sequenceValue = sequence;
                                    elementList.add(new MediaRackAlbumActivity.AlbumItemInfo(mid, mediaId, sequenceValue, title, coverUrl, position, playTime));
                                }
                            }
                            // Items are sorted with AlbumOrderComparator before the adapter is
                            // created, so the list shows them in that order rather than in
                            // response order.
                            Collections.sort(elementList, new AlbumOrderComparator());
                            ((RecyclerView) albumActivity.findViewById(com.caldenor.prisaria.R.id.rv_media_items))
                                    .setAdapter(albumActivity.new AlbumAdapter(elementList));
                        } else {
                            // With no usable detail, mid and the loading view go to
                            // AlbumLoadingRunnable (kind 1) on the UI thread.
                            albumActivity.runOnUiThread(new AlbumLoadingRunnable(albumActivity, mid, loadingView, 1));
                        }
                        return;
                    }
                case 5:
                    {
                        kotlin.jvm.functions.Function2 addToShoppingCartFlow = (kotlin.jvm.functions.Function2) second;
                        String productId = (String) first;
                        BookDetailLoader loader = (BookDetailLoader) third;
                        kotlin.jvm.functions.Function1 complete = (kotlin.jvm.functions.Function1) fourth;
                        // The flow receives productId and a BookDetailCallback built from loader
                        // and complete, and this task does nothing after that call.
                        addToShoppingCartFlow.invoke(productId, new BookDetailCallback(loader, complete));
                        return;
                    }
                case 6:
                    {
                        BookcaseAdapter adapter = (BookcaseAdapter) first;
                        BookcaseAdapter.BookcaseViewHolder viewHolder = (BookcaseAdapter.BookcaseViewHolder) second;
                        ElementDetail book = (ElementDetail) third;
                        DownloadInfo downLoadType = (DownloadInfo) fourth;
                        adapter.updateDownloadUI(viewHolder, book, downLoadType);
                        return;
                    }
                case 7:
                    {
                        Activity activity = (Activity) second;
                        String digestId = (String) first;
                        kotlin.jvm.functions.Function1 completeHandler = (kotlin.jvm.functions.Function1) third;
                        ImageView imageView = (ImageView) fourth;
                        try {
                            // The cache named "collect_cache_map_list" is read as a HashMap whose
                            // keys are digest ids.
                            FileCacher fileCacher = new FileCacher<>(activity, "collect_cache_map_list");
                            // If the id is found, DispatchRunnable runs on the UI thread. If the id
                            // is not found, there is no cache, or reading throws, completeHandler
                            // gets false.
                            if (fileCacher.hasCache()) {
                                if (((HashMap) fileCacher.readCache()).containsKey(digestId)) {
                                    activity.runOnUiThread(new DispatchRunnable(imageView, completeHandler));
                                } else {
                                    completeHandler.invoke(Boolean.FALSE);
                                }
                            } else {
                                completeHandler.invoke(Boolean.FALSE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            completeHandler.invoke(Boolean.FALSE);
                        }
                        return;
                    }
                case 8:
                    {
                        DigestArticleManager manager = (DigestArticleManager) first;
                        Context context = (Context) second;
                        Activity activity = (Activity) third;
                        kotlin.jvm.functions.Function1 successfulCollection = (kotlin.jvm.functions.Function1) fourth;
                        // The sync uses the "key_digest_remove_collection" key, and its returned
                        // name goes to BackgroundTask (kind 2) on the UI thread.
                        String collectionDigestsName = manager.syncCollection(context, "key_digest_remove_collection");
                        activity.runOnUiThread(new BackgroundTask(successfulCollection, collectionDigestsName, 2));
                        return;
                    }
                case 9:
                    {
                        Result resendResult = (Result) first;
                        MyOrderDetailBean.PaymentsBean payments = (MyOrderDetailBean.PaymentsBean) second;
                        OrderListAdapter orderListAdapter = (OrderListAdapter) third;
                        List orderItems = (List) fourth;
                        // The payment screen opens only when the resend result code is 0 and form
                        // data is present. Otherwise nothing happens, and the progress dialog is
                        // left as it is.
                        if (((OrderResendBean) resendResult.getResultBean()).getResult() == 0
                                && ((OrderResendBean) resendResult.getResultBean()).getFormdata() != null) {
                            if (payments.getMethod() != null) {
                                String method = payments.getMethod();
                                // For the one payment method matched here, a file named with that
                                // prefix plus the member id is deleted from the adapter's context.
                                if (method.equals("LINE_PAY")) {
                                    orderListAdapter.context.deleteFile("line_pay" + LoginManager.getInstance().accountInfo.memberId);
                                }
                            }
                            // The dialog is dismissed only when the adapter holds a helper. A null
                            // helper is skipped.
                            ProgressDialogHelper speechHelper = orderListAdapter.speechHelper;
                            if (speechHelper != null) {
                                speechHelper.dismissDialog();
                            }
                            // The intent carries the payment method, the HTML form data, the
                            // resend checkout type and the order items converted to shopping
                            // beans. It is started from the adapter's activity.
                            Intent options = new Intent();
                            options.putExtra("selectMothodName", payments.getMethod());
                            options.putExtra("htmlData", ((OrderResendBean) resendResult.getResultBean()).getFormdata());
                            options.putExtra("checkoutType", OrderType.ORDER_RESEND);
                            options.putExtra("shoppingBeans", orderListAdapter.paymentTypes.toShoppingBeans(orderItems));
                            options.setClass(orderListAdapter.activity, PubuPaymentActivity.class);
                            orderListAdapter.activity.startActivity(options);
                        }
                        return;
                    }
                case 10:
                    {
                        String url = (String) first;
                        String oldModifyTag = (String) second;
                        Handler handler = (Handler) third;
                        kotlin.jvm.functions.Function2 callBack = (kotlin.jvm.functions.Function2) fourth;
                        // The connection is opened with its default settings. The header read
                        // sends the request, and the casts assume an HTTP or HTTPS URL.
                        URLConnection connection = new URL(url).openConnection();
                        String currentModifyTag;
                        try {
                            // getHeaderField returns null when the server sends no ETag, and that
                            // null counts as a change below.
                            currentModifyTag = connection.getHeaderField("ETag");
                            ((HttpURLConnection) connection).getResponseCode();
                        } finally {
                            ((HttpURLConnection) connection).disconnect();
                        }
                        // A match needs a non-null ETag equal to oldModifyTag, with oldModifyTag
                        // non-empty. For example, old "abc" with current "abc" takes the first
                        // branch, while current "abd" or a missing header takes the second.
                        if (currentModifyTag != null && currentModifyTag.equals(oldModifyTag) && oldModifyTag.length() != 0) {
                            // The two CallbackRunnable constructors take the same values in
                            // opposite order. Which one is built tells the callback whether the
                            // tag matched.
                            handler.post(new CallbackRunnable(callBack, currentModifyTag));
                        } else {
                            handler.post(new CallbackRunnable(currentModifyTag, callBack));
                        }
                        return;
                    }
                case 11:
                    {
                        String imageCacheDir = (String) first;
                        String imageUrl = (String) second;
                        ImageDownloader imageDownloader = (ImageDownloader) third;
                        ImageDownloader.NextTask nextTask = (ImageDownloader.NextTask) fourth;
                        // This call blocks until the file exists locally, and its path is then
                        // handed to nextTask on the downloader's main handler.
                        String localImagePath = BookFileUtil.ensureFileDownloaded(imageCacheDir, imageUrl);
                        imageDownloader.getMainHandler().post(new DispatchRunnable(nextTask, localImagePath));
                        return;
                    }
                default:
                    {
                        app.callback.CompleteCallback completeCallBack = (app.callback.CompleteCallback) second;
                        collections.ResultHolder finallocalPrice = (collections.ResultHolder) third;
                        String symbol = (String) first;
                        String currencyCode = (String) fourth;
                        // The price is read from the holder when the task runs, not when it is
                        // created, so later writes to the holder are seen.
                        completeCallBack.invoke(finallocalPrice.value, symbol, currencyCode);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from the URL connection) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type lets callers write "throw sneakyThrow(...)" so the compiler treats the
        // branch as ended. The method itself never returns.
        throw (T) thrown;
    }
}
