/*
 * A single Runnable that carries one of five deferred jobs, picked by the kind value that each
 * constructor fixes; every constructor packs its arguments into the same five untyped slots, and
 * run casts them back according to kind. Kind 0 swaps a loading view for a reloadable offline view
 * in a video page, and kind 1 either shows a disconnected view with a retry listener or loads
 * redeem items. Kind 2 posts a redeem request, stores the returned balance in per-user preferences
 * and hands the outcome to the UI thread. Kind 3 converts script text between Chinese forms and
 * delivers it through a WebView's queue, while any other kind queues page and thumbnail downloads
 * for a reader document.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.api.AdxApi;
import app.api.ApiBase;
import app.api.PrisaRiaApi;
import app.api.LibraryApi;
import app.api.RetailApi;
import app.download2.BookDownloadManager;
import app.download2.BookDownloadTask;
import app.logging.ErrorLogger;
import app.callback.ResultCallback;
import app.redeem.RedeemResultTask;
import app.config.AppPaths;
import app.text3.PageHelper;
import app.util.BugReportLogger;
import app.util.DeviceUtils;
import app.util.NetworkChecker;
import app.util.ViewUtils;
import account.ResultDispatcher;
import collections.Flag;
import collections.ResultHolder;
import com.example.pubushow.VideoShowFullPageView;
import com.caldenor.RedeemNowActivity;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.view.DigestUnconnectView;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.CurentPtBean;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.QuadeRoActivity;
import com.caldenor.segpdf.PdfSegment;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.view.LoadingView;
import com.caldenor.view.UnconnectView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public final class ActionTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 3 have their own cases, and every other value, including the
     * 4 set by the reader constructor, falls into the default branch.
     */
    public final int kind;
    /**
     * Slot meaning depends on the constructor, so a maintainer must read the matching case in run;
     * text, for example, holds a String in most kinds but a FragmentActivity in kind 1.
     */
    public final Object first;
    public final Object second;
    public final Object text;
    public final boolean flag;
    public final Object extra;

    /**
     * Video offline job (kind 0); the playback state is kept for the reload listener, not used
     * directly.
     */
    public ActionTask(VideoShowFullPageView videoShowFullPageView, LoadingView loadingView, String mid, boolean option, VideoShowManager.PipStatus playbackState) {
        this.kind = 0;
        this.first = videoShowFullPageView;
        this.second = loadingView;
        this.text = mid;
        this.flag = option;
        this.extra = playbackState;
    }

    /**
     * Reader download job, handled by the default branch of run.
     */
    public ActionTask(QuadeRoActivity readerActivity, ElementDetail elementDetail, PageHelper pageHelper, String dirName, boolean option) {
        this.kind = 4;
        this.first = readerActivity;
        this.second = elementDetail;
        this.extra = pageHelper;
        this.text = dirName;
        this.flag = option;
    }

    /**
     * Redeem request job (kind 2); note the swap of slots, with userId in text and redeemId in
     * first.
     */
    public ActionTask(String userId, String redeemId, RedeemNowActivity redeemNowActivity, Context context, boolean option) {
        this.kind = 2;
        this.text = userId;
        this.first = redeemId;
        this.second = redeemNowActivity;
        this.extra = context;
        this.flag = option;
    }

    /**
     * Chinese conversion job (kind 3); the callback may be null, in which case the converted text
     * is dropped.
     */
    public ActionTask(String jsContent, boolean option, TranslationOption translationOption, ResultCallback resultCallback, WebView webView) {
        this.kind = 3;
        this.text = jsContent;
        this.flag = option;
        this.first = translationOption;
        this.second = resultCallback;
        this.extra = webView;
    }

    /**
     * Redeem list job (kind 1), driven by the value inside resultFlag at the moment run executes.
     */
    public ActionTask(Flag resultFlag, RedeemNowActivity redeemNowActivity, FragmentActivity fragmentActivity, boolean option, Context context) {
        this.kind = 1;
        this.first = resultFlag;
        this.second = redeemNowActivity;
        this.text = fragmentActivity;
        this.flag = option;
        this.extra = context;
    }

    @Override
    public final void run() {
        // Checked exceptions (e.g. from JSONObject.put) are rethrown unchecked
        try {
            switch (this.kind) {
                case 0:
                    VideoShowFullPageView videoShowFullPageView = (VideoShowFullPageView) this.first;
                    LoadingView loadingView = (LoadingView) this.second;
                    String mid = (String) this.text;
                    boolean videoOption = this.flag;
                    VideoShowManager.PipStatus playbackState = (VideoShowManager.PipStatus) this.extra;
                    // These checks throw before any view is touched, so a null argument leaves the
                    // page unchanged.
                    PageHelper.requireNonNullParameter(videoShowFullPageView, "this$0");
                    PageHelper.requireNonNullParameter(loadingView, "$loadingView");
                    PageHelper.requireNonNullParameter(mid, "$mid");
                    // The loading view is removed first so the offline view takes its place
                    // instead of stacking on top of it.
                    videoShowFullPageView.removeView(loadingView);
                    Context context = videoShowFullPageView.getContext();
                    UnconnectView unconnectView = new UnconnectView(context);
                    unconnectView.setClickable(true);
                    // Opaque white hides the content below.
                    unconnectView.setBackgroundColor(Color.WHITE);
                    videoShowFullPageView.addView(unconnectView);
                    // The listener receives the same mid, option and playback state so a retry can
                    // restart the same video.
                    unconnectView.setReloadListener(new ClickHandler(videoShowFullPageView, mid, videoOption, playbackState));
                    return;
                case 1:
                    Flag resultFlag = (Flag) this.first;
                    RedeemNowActivity redeemNowActivity = (RedeemNowActivity) this.second;
                    FragmentActivity fragmentActivity = (FragmentActivity) this.text;
                    boolean loadOption = this.flag;
                    Context activityContext = (Context) this.extra;
                    int redeemZeroValue = RedeemNowActivity.ZERO_VALUE;
                    PageHelper.requireNonNullParameter(resultFlag, "$result");
                    PageHelper.requireNonNullParameter(redeemNowActivity, "this$0");
                    PageHelper.requireNonNullParameter(fragmentActivity, "$activity");
                    PageHelper.requireNonNullParameter(activityContext, "$context");
                    // Visible only when the flag is false, so a successful result hides the
                    // disconnected view.
                    ViewUtils.setVisibleOrGone(!resultFlag.value, (DigestUnconnectView) redeemNowActivity.findViewById(R.id.unconnect_view));
                    // On failure only a retry listener is attached; items load later when the user
                    // reloads.
                    if (!resultFlag.value) {
                        ((DigestUnconnectView) redeemNowActivity.findViewById(R.id.unconnect_view)).setReloadListener(new ClickHandler(redeemNowActivity, activityContext, fragmentActivity, loadOption));
                        return;
                    } else {
                        redeemNowActivity.loadRedeemItems(fragmentActivity, loadOption, activityContext);
                        return;
                    }
                case 2:
                    String userId = (String) this.text;
                    String redeemId = (String) this.first;
                    RedeemNowActivity redeemActivity = (RedeemNowActivity) this.second;
                    Context redeemContext = (Context) this.extra;
                    boolean redeemOption = this.flag;
                    int redeemUnused = RedeemNowActivity.ZERO_VALUE;
                    PageHelper.requireNonNullParameter(userId, "$userId");
                    PageHelper.requireNonNullParameter(redeemId, "$redeemId");
                    PageHelper.requireNonNullParameter(redeemActivity, "this$0");
                    PageHelper.requireNonNullParameter(redeemContext, "$context");
                    // The shared API instance is required because its JSON parser decodes the
                    // response below.
                    AdxApi adxApi = ApiBase.adxApi;
                    Objects.requireNonNull(adxApi);
                    String url = "https://" + AdxApi.host + "/api/mobile/ptsupports/redeem";
                    PageHelper.requireNonNullParameter(url, "url");
                    Result result = new Result<>();
                    // Validity time and token are appended as an authentication query string to
                    // the redeem endpoint.
                    String signedUrl = AdxApi.buildUrl(url,
                            AdxApi.buildAuthQuery(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken()));
                    JSONObject body = new JSONObject();
                    body.put("userId", userId);
                    body.put("redeemId", redeemId);
                    String response = NetworkClient.post(signedUrl, body.toString(), "", "",
                            "application/json;charset=UTF-8");
                    // A null parse result, such as from an empty or malformed response, is
                    // recorded as an unsuccessful Result.
                    CurentPtBean ptBean = adxApi.jsonParser.parser(response, CurentPtBean.class);
                    if (ptBean != null) {
                        result.setSuccess(true);
                        result.setResultBean(ptBean);
                    } else {
                        result.setSuccess(false);
                        result.setResultBean(null);
                    }
                    // Success needs both a parsed bean and rtnCode 0; any other code falls through
                    // to the failure task.
                    if (result.isSuccess() && ((CurentPtBean) result.getResultBean()).getRtnCode() == 0) {
                        Long balance = ((CurentPtBean) result.getResultBean()).getPt().longValue();
                        // The preference file name is the base name joined with userId, so each
                        // user keeps a separate balance; mode 0 is the private mode.
                        SharedPreferences.Editor edit = redeemContext.getApplicationContext().getSharedPreferences(PageHelper.concat2("pubu_user_ad_pref", userId), 0).edit();
                        PageHelper.requireNonNull(balance);
                        edit.putLong("ad_user_balance", balance);
                        edit.apply();
                        // The result task gets 1 after the balance has been stored, and the
                        // failure path below passes 0.
                        redeemActivity.runOnUiThread(new RedeemResultTask(redeemActivity, redeemContext, redeemOption, 1));
                        return;
                    }
                    redeemActivity.runOnUiThread(new RedeemResultTask(redeemActivity, redeemContext, redeemOption, 0));
                    // Only a parsed reply with a nonzero rtnCode is logged with its code and
                    // message; a failed parse is reported to the UI but not logged.
                    if (result.isSuccess()) {
                        StringBuilder sb = new StringBuilder(" rtnCode ");
                        sb.append(((CurentPtBean) result.getResultBean()).getRtnCode());
                        sb.append(" rtnMsg ");
                        sb.append(((CurentPtBean) result.getResultBean()).getRtnMsg());
                        BugReportLogger.logToFileAsync(redeemContext, "user", sb.toString());
                        return;
                    }
                    return;
                case 3:
                    String jsContent = (String) this.text;
                    boolean traditional = this.flag;
                    TranslationOption translationOption = (TranslationOption) this.first;
                    ResultCallback resultCallback = (ResultCallback) this.second;
                    WebView webView = (WebView) this.extra;
                    PageHelper.requireNonNullParameter(jsContent, "$jsContent");
                    PageHelper.requireNonNullParameter(translationOption, "$translationOption");
                    PageHelper.requireNonNullParameter(webView, "$webview");
                    // The holder starts with the original text, so any flag and option pair other
                    // than the two below passes it through unchanged.
                    ResultHolder resultHolder = new ResultHolder<>();
                    resultHolder.value = jsContent;
                    // Example: flag false with TRANSFER_ZHS yields simplified text, flag true with
                    // TRANSFER_ZHT yields traditional, and flag true with TRANSFER_ZHS leaves the
                    // text as it was.
                    if (!traditional && translationOption == TranslationOption.TRANSFER_ZHS) {
                        String simplified = PageHelper.getInstance().translateZH_S(jsContent);
                        PageHelper.requireNonNullMessage(simplified, "getInstance().translateZH_S(jsContent)");
                        resultHolder.value = simplified;
                    } else if (traditional && translationOption == TranslationOption.TRANSFER_ZHT) {
                        String traditionalText = PageHelper.getInstance().translateZH_T(jsContent);
                        PageHelper.requireNonNullMessage(traditionalText, "getInstance().translateZH_T(jsContent)");
                        resultHolder.value = traditionalText;
                    }
                    if (resultCallback != null) {
                        // Posting through the WebView runs the callback on that view's thread
                        // rather than on the worker running this task.
                        webView.post(new ResultDispatcher(resultCallback, resultHolder, 3));
                        return;
                    }
                    return;
                default:
                    QuadeRoActivity readerActivity = (QuadeRoActivity) this.first;
                    ElementDetail elementDetail = (ElementDetail) this.second;
                    PageHelper pageHelper = (PageHelper) this.extra;
                    String dirName = (String) this.text;
                    QuadeRoActivity.Companion companion = QuadeRoActivity.Companion;
                    PageHelper.requireNonNullParameter(readerActivity, "this$0");
                    PageHelper.requireNonNullParameter(pageHelper, "$mPageTool");
                    PageHelper.requireNonNullParameter(dirName, "$dirName");
                    // A book that is already queued or downloading skips the page check, so no
                    // duplicate task is added.
                    if (!BookDownloadManager.getInstance().isBookQueuedOrDownloading(elementDetail)) {
                        // Defaults to true, so an exception during the check prevents a download
                        // rather than triggering one.
                        boolean pagesReady = true;
                        try {
                            pagesReady = pageHelper.checkAndCountPages(readerActivity, BookFileUtil.getBookPath(readerActivity, elementDetail), elementDetail, dirName);
                        } catch (Exception e) {
                            BugReportLogger.logToFileAsync(readerActivity, "user", PageHelper.concat2("PReader 953", e));
                            ErrorLogger.logError("PReader 953 catch Exception");
                            ErrorLogger.reportException(readerActivity, e);
                            e.printStackTrace();
                        }
                        // A re-download is queued only when pages are missing and the network is
                        // reachable.
                        if (!pagesReady && NetworkChecker.getInstance().isNetworkAvailable(readerActivity)) {
                            BookDownloadManager.getInstance().addDownloadBookTask(readerActivity, elementDetail, "jpeg_300dpi", true);
                        }
                    }
                    // Stays false when the directory is missing, because list returns null and the
                    // resulting exception is caught, or when totalPage is not a number.
                    boolean thumbnailsComplete = false;
                    try {
                        String thumbnailDir = AppPaths.thumbnailDir + elementDetail.getDocumentId();
                        // Example: 120 files in the thumbnail directory and a totalPage of "120"
                        // mark the thumbnails complete; 119 files do not.
                        if (new File(thumbnailDir).list().length == Integer.parseInt(elementDetail.getTotalPage())) {
                            thumbnailsComplete = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Thumbnails are fetched only when incomplete and the device is not low on
                    // memory.
                    if (!thumbnailsComplete && !DeviceUtils.isLowMemory(readerActivity)) {
                        Objects.requireNonNull(BookDownloadManager.getInstance());
                        try {
                            // The source is picked by channel: an element id with channel "0" uses
                            // the retail API, channel "library" uses the library API with the
                            // document, product and library ids, and everything else, including
                            // channel "0" with a null element id, uses the remaining API.
                            DownloadUrlBean downloadUrlBean = elementDetail.getElementId() != null && elementDetail.getChannelId().equals("0") ? (DownloadUrlBean) RetailApi.getInstance().getDownloadUrl(elementDetail.getElementId(), "jpeg_300dpi", true, true).getResultBean() : elementDetail.getChannelId().equals("library") ? (DownloadUrlBean) LibraryApi.getInstance().getDownloadUrl(elementDetail.getDocumentId(), elementDetail.getProductId(), "jpeg_300dpi", elementDetail.getLibraryId()).getResultBean() : (DownloadUrlBean) PrisaRiaApi.getInstance().getDownloadUrl(elementDetail.getElementId(), "jpeg_300dpi", true, true).getResultBean();
                            // Splits the thumbnail URLs into segments, each with its own download
                            // url and target path.
                            ArrayList<PdfSegment> segments = BookDownloadTask.parseThumbSplits(downloadUrlBean.getThumbnailUrls(), elementDetail);
                            for (int index = 0; index < segments.size(); index++) {
                                String segmentDir = segments.get(index).path;
                                // The target directory is created before the zip is downloaded
                                // into it.
                                new File(segmentDir).mkdir();
                                Object dateFormat = BookFileUtil.dataformat;
                                // A per-segment catch lets the remaining segments keep downloading
                                // after one of them fails.
                                try {
                                    BookFileUtil.downloadThumbZip(segments.get(index).url, segments.get(index).path, elementDetail, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError("catch exception!! getThumbJPG 1029");
                                    ErrorLogger.reportException(null, e);
                                    StringBuilder logLine = new StringBuilder("catch exception!! getThumbJPG 1029 ");
                                    logLine.append(e.toString());
                                    BugReportLogger.logToFileAsync(null, "user", logLine.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorLogger.logError("catch exception!! getThumbJPG 1036");
                            ErrorLogger.reportException(null, e);
                            StringBuilder logLine = new StringBuilder("catch exception!! getThumbJPG 1029 ");
                            logLine.append(e.toString());
                            BugReportLogger.logToFileAsync(null, "user", logLine.toString());
                        }
                    }
                    // Runs whether or not the page and thumbnail steps succeeded, moving this
                    // document's task forward in the download queue.
                    BookDownloadManager.getInstance().prioritizeTask(elementDetail);
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Casting to the type parameter lets a checked throwable leave run without being declared or
     * wrapped, and the RuntimeException return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
