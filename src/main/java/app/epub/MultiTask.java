/*
 * Carries one of several unrelated jobs as a single Runnable, chosen by the kind tag that each
 * constructor sets, with three untyped slots (owner, payload, extra) whose meaning changes with
 * kind. run() casts the slots back to the types its constructor stored and does that job. The jobs
 * are applying JavaScript page and search results in the EPUB webview, building the text-to-speech
 * popup, storing sign-on account data, syncing ad banner, options and blacklist, loading an
 * interstitial, putting rendered page bitmaps into their views, and fetching comment text. Each
 * constructor and its branch in run() must agree on which slot holds which object. escapeJsString
 * quotes values before they are spliced into the script strings that run() evaluates.
 */
package app.epub;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSPopUpView;
import com.caldenor.priviren.PriviRenWebSSOLoginActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.AdxBannerBean;
import com.caldenor.network.beans.AdxOptionsBean;
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean;
import com.caldenor.quadero.view.JPGView;
import com.caldenor.tools.BookFileUtil;

import account.DispatchRunnable;
import elmetec.AdManager;
import app.account.LoginManager;
import app.api.AdxApi;
import app.api.ApiBase;
import app.api.ServiceApi;
import app.cache.FileStorage;
import app.epub.html.KeywordQuery;
import app.network.DomainProvider;
import app.network.GtInfoPrefs;
import app.player.ActionRunnable2;
import app.prefs.CommentCache;
import app.reader.bookmark.Bookmark;
import app.task.DispatchTask;
import app.text3.PageHelper;
import app.tts.TtsPopupWindow;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.DeviceUtils;
import app.callback.ActionCallback;
import app.callback.Callback;
import app.callback.ResultCallback;
import collections.ResultHolder;
import app.config.AppPaths;
import app.codec.Base64Util;
import app.logging.ErrorLogger;
import reader.adapter.PageAdapter;
import androidx.core.util.Pair;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.jsoup.nodes.Document;

import kotlin.text.StringsKt;

public final class MultiTask implements Runnable {
    /**
     * Selects the branch in run(); the constructors set values 0 to 9, and any other value falls
     * to the comment-fetch default branch.
     */
    public final int kind;
    /**
     * The three slots hold different types per kind, so read them only through the matching
     * constructor's assignments.
     */
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * Kind 7: the context and ad manager are used to create and load an interstitial with the
     * given ad unit id.
     */
    public MultiTask(Context context, AdManager adManager, String adUnitId) {
        this.kind = 7;
        this.owner = context;
        this.payload = adManager;
        this.extra = adUnitId;
    }

    /**
     * Kind 8: the bitmap sits in extra and the adapter in owner, the reverse of the kind 9
     * constructor.
     */
    public MultiTask(Bitmap bitmap, PageAdapter pageAdapter, PageAdapter.PageBitmapTask pageBitmapTask) {
        this.kind = 8;
        this.extra = bitmap;
        this.owner = pageAdapter;
        this.payload = pageBitmapTask;
    }

    public MultiTask(NAEpubWebview webview, ArrayList updatedPages, ResultCallback resultCallback) {
        this.kind = 2;
        this.owner = webview;
        this.extra = updatedPages;
        this.payload = resultCallback;
    }

    public MultiTask(EpubTTSActivity epubTTSActivity, View view, EpubTTSPopUpView epubTTSPopUpView) {
        this.kind = 3;
        this.extra = epubTTSActivity;
        this.owner = view;
        this.payload = epubTTSPopUpView;
    }

    public MultiTask(PriviRenWebSSOLoginActivity priviRenWebSSOLoginActivity, String str, ResultCallback resultCallback) {
        this.kind = 4;
        this.owner = priviRenWebSSOLoginActivity;
        this.extra = str;
        this.payload = resultCallback;
    }

    /**
     * Overloads with kind 1 and are chosen by the static type of the third argument: a value typed
     * as Bookmark picks kind 0, so a Bookmark passed through an Object variable ends up in kind 1.
     */
    public MultiTask(String pageResult, NAEpubWebview webview, Bookmark bookmark) {
        this.kind = 0;
        this.extra = pageResult;
        this.owner = webview;
        this.payload = bookmark;
    }

    public MultiTask(String pageCountResult, NAEpubWebview webview, Object target) {
        this.kind = 1;
        this.extra = pageCountResult;
        this.owner = webview;
        this.payload = target;
    }

    /**
     * Overloads with the kind 6 constructor and is picked when the third argument is typed as
     * Callback rather than ResultCallback.
     */
    public MultiTask(AdManager adManager, Context context, Callback finishListener) {
        this.kind = 5;
        this.extra = adManager;
        this.owner = context;
        this.payload = finishListener;
    }

    public MultiTask(AdManager adManager, Context context, ResultCallback resultCallback) {
        this.kind = 6;
        this.extra = adManager;
        this.owner = context;
        this.payload = resultCallback;
    }

    public MultiTask(PageAdapter pageAdapter, Bitmap bitmap, PageAdapter.PageRenderTask pageRenderTask) {
        this.kind = 9;
        this.extra = pageAdapter;
        this.owner = bitmap;
        this.payload = pageRenderTask;
    }

    @Override
    public final void run() {
        // Starts true and is cleared by kind 9 and the default branch when they find something
        // present.
        boolean isMissing = true;
        // Stays null unless the default branch extracts non-empty primary text.
        Object pair = null;
        switch (this.kind) {
            case 0:
                String pageResult = (String) this.extra;
                NAEpubWebview webview = (NAEpubWebview) this.owner;
                Bookmark bookmark2 = (Bookmark) this.payload;
                PageHelper.requireNonNullParameter(webview, "this$0");
                PageHelper.requireNonNullParameter(bookmark2, "$userMark");
                // The string is a script result; null or any non-integer text falls back to page
                // 0, so "12" searches from 12 and "null" from 0.
                if (pageResult != null && AppUtils.isInteger(pageResult)) {
                    webview.searchUserMark(Integer.parseInt(pageResult), bookmark2);
                } else {
                    webview.searchUserMark(0, bookmark2);
                }
                return;
            case 1:
                String pageCountResult = (String) this.extra;
                NAEpubWebview webview2 = (NAEpubWebview) this.owner;
                Object target = this.payload;
                PageHelper.requireNonNullParameter(webview2, "this$0");
                // On a failed count the target is logged and the task returns without touching the
                // stored page counts or scrolling.
                if (pageCountResult == null || !AppUtils.isInteger(pageCountResult)) {
                    BugReportLogger.logWarning("NAEpubWebview", "page : " + (target != null ? target.toString() : null) + " get page count failed, result=" + pageCountResult);
                    return;
                }
                int parseInt = Integer.parseInt(pageCountResult);
                // The calculated count and the current count are both set to the same parsed value
                // before the target is applied.
                webview2.currentChapterPageCountCalculated = parseInt;
                webview2.currentChapterPageCount = parseInt;
                // The target's runtime type picks the action: Integer is an absolute page, Double
                // a fraction of the chapter, KeywordQuery a text search, String an anchor,
                // Bookmark a stored mark.
                if (target != null) {
                    if (target instanceof Integer) {
                        webview2.scrollToPageDelayed(((Number) target).intValue());
                        return;
                    } else if (target instanceof Double) {
                        double pageCount = webview2.currentChapterPageCountCalculated;
                        // The fraction is scaled by the new page count and rounded, e.g. 0.25 with
                        // 10 pages gives 2.5, rounded to page 3.
                        webview2.scrollToPageDelayed((int) Math.round(((Number) target).doubleValue() * pageCount));
                        return;
                    } else if (target instanceof KeywordQuery) {
                        String keyword = ((KeywordQuery) target).keyword;
                        BugReportLogger.logWarning("NAEpubWebview", PageHelper.concat2("search keyword:", keyword));
                        // The keyword is escaped so a quote or newline in it cannot end the
                        // single-quoted script literal.
                        webview2.evaluateJavascript("searchKeywordPos('" + escapeJsString(keyword) + "');", new TextResultCallback(webview2));
                        return;
                    } else if (target instanceof String) {
                        BugReportLogger.logWarning("NAEpubWebview", PageHelper.concat2("evaluate anchor:", (String) target));
                        webview2.evaluateJavascript("searchAnchorPos('" + escapeJsString(target) + "');", new PageIndexCallback(webview2));
                        return;
                    } else if (target instanceof Bookmark) {
                        Bookmark bookmark3 = (Bookmark) target;
                        String markType = bookmark3.type;
                        PageHelper.requireNonNullMessage(markType, "userMark.type");
                        // Only "highlight" and "new_note" marks are searched; they differ only in
                        // the class name passed, and any other mark type does nothing.
                        if (PageHelper.areEqual(markType, "highlight")) {
                            webview2.evaluateJavascript("searchPos ('" + escapeJsString(bookmark3.startXPath) + "','" + escapeJsString(bookmark3.startOffset) + "','" + escapeJsString(bookmark3.endXPath) + "','" + escapeJsString(bookmark3.endOffset) + "','" + escapeJsString(bookmark3.text) + "','" + escapeJsString(bookmark3.color) + "','" + escapeJsString(webview2.highlightClassName) + "','" + escapeJsString(bookmark3.id) + "');", new ScriptResultCallback(webview2, 1));
                            return;
                        } else if (PageHelper.areEqual(markType, "new_note")) {
                            String startXPath = bookmark3.startXPath;
                            String startOffset = bookmark3.startOffset;
                            String endXPath = bookmark3.endXPath;
                            String endOffset = bookmark3.endOffset;
                            String text = bookmark3.text;
                            String color = bookmark3.color;
                            String noteClassName = webview2.noteClassName;
                            webview2.evaluateJavascript("searchPos ('" + escapeJsString(startXPath) + "','" + escapeJsString(startOffset) + "','" + escapeJsString(endXPath) + "','" + escapeJsString(endOffset) + "','" + escapeJsString(text) + "','" + escapeJsString(color) + "','" + escapeJsString(noteClassName) + "','" + escapeJsString(bookmark3.id) + "');", new ScriptResultCallback(webview2, 1));
                            return;
                        } else {
                            return;
                        }
                    } else {
                        // A target of any other type, like a null target below, goes to page 0.
                        webview2.scrollToPageDelayed(0);
                        return;
                    }
                } else {
                    webview2.scrollToPageDelayed(0);
                    return;
                }
            case 2:
                NAEpubWebview webview3 = (NAEpubWebview) this.owner;
                ArrayList updatedPages = (ArrayList) this.extra;
                ResultCallback resultCallback = (ResultCallback) this.payload;
                PageHelper.requireNonNullParameter(webview3, "this$0");
                PageHelper.requireNonNullParameter(updatedPages, "$updatedPages");
                NAEpubWebview.Companion.evaluatePreviewPageCounts(webview3, updatedPages, resultCallback);
                return;
            case 3:
                EpubTTSActivity epubTTSActivity = (EpubTTSActivity) this.extra;
                View view = (View) this.owner;
                EpubTTSPopUpView epubTTSPopUpView = (EpubTTSPopUpView) this.payload;
                PageHelper.requireNonNullParameter(epubTTSActivity, "this$0");
                PageHelper.requireNonNullParameter(view, "$view");
                PageHelper.requireNonNullParameter(epubTTSPopUpView, "$epubTTSPopUpView");
                // The popup must already be built on the activity; requireNonNull stops here if it
                // is not.
                TtsPopupWindow ttsPopupWindow = epubTTSActivity.speechPopup;
                PageHelper.requireNonNull(ttsPopupWindow);
                Context context = view.getContext();
                // Both branches use the full screen width and clear the background; only the else
                // branch then paints it opaque white (-1 as ARGB).
                if (DeviceUtils.isXLarge(context) || DeviceUtils.getOrientation(view.getContext()) == 2) {
                    ttsPopupWindow.setWidth(DeviceUtils.getScreenWidth(context));
                    ttsPopupWindow.popContent.setBackground(null);
                } else {
                    ttsPopupWindow.setWidth(DeviceUtils.getScreenWidth(context));
                    ttsPopupWindow.popContent.setBackground(null);
                    ttsPopupWindow.popContent.setBackgroundColor(-1);
                }
                // The popup view is added before measuring so the measured content includes it.
                ttsPopupWindow.popContent.addView(epubTTSPopUpView);
                View contentView = ttsPopupWindow.contentView;
                if (contentView != null) {
                    contentView.measure(Integer.MIN_VALUE, Integer.MIN_VALUE);
                }
                if (ttsPopupWindow.contentView != null) {
                    ttsPopupWindow.arrowImage.setVisibility(View.GONE);
                    ttsPopupWindow.getWidth();
                    int[] iArr = new int[2];
                    view.getLocationOnScreen(iArr);
                    // Gravity 80 is Gravity.BOTTOM, so the popup is shown at the bottom of the
                    // anchor view's window with no offset.
                    ttsPopupWindow.showAtLocation(view, 80, 0, 0);
                }
                epubTTSPopUpView.setTTSButtonListener(epubTTSActivity.popUpListener);
                // These checks throw when the activity's presenter or context has not been
                // initialized yet.
                if (epubTTSActivity.presenter == null) {
                    PageHelper.throwUninitialized("presenter");
                    throw null;
                }
                if (epubTTSActivity.context == null) {
                    PageHelper.throwUninitialized("mContext");
                    throw null;
                }
                return;
            case 4:
                PriviRenWebSSOLoginActivity priviRenWebSSOLoginActivity = (PriviRenWebSSOLoginActivity) this.owner;
                String str12 = (String) this.extra;
                ResultCallback resultCallback2 = (ResultCallback) this.payload;
                PageHelper.requireNonNullParameter(priviRenWebSSOLoginActivity, "this$0");
                PageHelper.requireNonNullParameter(resultCallback2, "$nextTask");
                // The service lookup runs inside run() and its Result is read right away.
                Result<APTGServiceIdAmountBean> serviceIdAmount = ServiceApi.getInstance().getServiceIdAmount("GT_LIFE");
                Context applicationContext = priviRenWebSSOLoginActivity.getApplicationContext();
                PageHelper.requireNonNullMessage(applicationContext, "applicationContext");
                GtInfoPrefs gtInfoPrefs = new GtInfoPrefs(applicationContext);
                // Only a value exactly 10 characters long goes on; null, other lengths or a
                // missing result bean return without invoking nextTask.
                if (str12 != null && str12.length() == 10) {
                    if (serviceIdAmount.getResultBean() != null) {
                        String sid = serviceIdAmount.getResultBean().getSid();
                        String amount = serviceIdAmount.getResultBean().getAmount();
                        // The account name joins the value, the returned service id and a fixed
                        // domain; the password is the Base64 of the value after a fixed prefix.
                        String str13 = str12 + "/" + sid + "@mobile.reader.example";
                        String password = Base64Util.encode(PageHelper.concat2("80101,", str12));
                        gtInfoPrefs.setMin(str12);
                        gtInfoPrefs.setServiceId(sid);
                        gtInfoPrefs.setAmount(amount);
                        gtInfoPrefs.setAccount(str13);
                        gtInfoPrefs.setPassword(password);
                        SharedPreferences sharedPreferences = GtInfoPrefs.Companion.getPrefs();
                        PageHelper.requireNonNull(sharedPreferences);
                        // The success flag is written only after all five account fields are
                        // stored, just before nextTask gets "success".
                        sharedPreferences.edit().putBoolean("gt_web_sso_succeed", true).apply();
                        resultCallback2.invoke("success");
                    }
                    return;
                }
                return;
            case 5:
                AdManager adManager = (AdManager) this.extra;
                Context context2 = (Context) this.owner;
                Callback finishListener = (Callback) this.payload;
                PageHelper.requireNonNullParameter(adManager, "this$0");
                PageHelper.requireNonNullParameter(context2, "$context");
                PageHelper.requireNonNullParameter(finishListener, "$finishListener");

                // The banner and options syncs run only when the ad section is enabled; profile
                // and blacklist syncs run either way.
                if (DomainProvider.isSectionEnabled(context2, "AdSection")) {
                    ApiBase instance = AdxApi.INSTANCE;
                    Objects.requireNonNull(instance);
                    String url = "https://" + ApiBase.baseUrl + "/api/mobile/ptsupports/banner";
                    PageHelper.requireNonNullParameter(url, "url");
                    // The Result is built here: it counts as success exactly when the parser
                    // returned a bean.
                    Result<AdxBannerBean> result = new Result<>();
                    String response = NetworkClient.doGet(url, false);
                    AdxBannerBean resultBean = instance.parser.parser(response, AdxBannerBean.class);
                    if (resultBean != null) {
                        result.setSuccess(true);
                        result.setResultBean(resultBean);
                    } else {
                        result.setSuccess(false);
                        result.setResultBean(null);
                    }
                    // Three outcomes: a failed fetch logs the HTTP status, a nonzero rtnCode logs
                    // code and message, and a success stores banner fields or, with no banner,
                    // turns ad_show off.
                    if (!result.isSuccess()) {
                        BugReportLogger.logToFileAsync(context2, "user", PageHelper.concat2("startSyncAdxAPITask status ", NetworkClient.statusCode));
                    } else if (result.getResultBean().getRtnCode() != 0) {
                        BugReportLogger.logToFileAsync(context2, "user", "startSyncAdxAPITask status " + NetworkClient.statusCode + " rtnCode " + result.getResultBean().getRtnCode() + " rtnMsg " + result.getResultBean().getRtnMsg());
                    } else if (result.getResultBean().getBanner() != null) {
                        String cachePath = context2.getCacheDir().getPath() + File.separator + "banner.jpg";
                        String imgUrl = result.getResultBean().getBanner().getImg();
                        String imgPath = BookFileUtil.ensureFileDownloaded(cachePath, imgUrl);
                        // The image path is stored only when the download returned a path, while
                        // type, link and show are written regardless.
                        if (imgPath != null) {
                            SharedPreferences.Editor edit = context2.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).edit();
                            edit.putString("ad_img", imgPath);
                            edit.apply();
                        }
                        int adType = result.getResultBean().getBanner().getType();
                        SharedPreferences.Editor edit2 = context2.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).edit();
                        edit2.putInt("ad_type", adType);
                        edit2.apply();
                        String link = result.getResultBean().getBanner().getLink();
                        // A null link stops here, before ad_url and ad_show are written.
                        PageHelper.requireNonNullMessage(link, "count");
                        SharedPreferences.Editor edit3 = context2.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).edit();
                        edit3.putString("ad_url", link);
                        edit3.apply();
                        boolean show = result.getResultBean().getBanner().getShow();
                        SharedPreferences.Editor edit4 = context2.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).edit();
                        edit4.putBoolean("ad_show", show);
                        edit4.apply();
                    } else {
                        SharedPreferences.Editor edit5 = context2.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).edit();
                        edit5.putBoolean("ad_show", false);
                        edit5.apply();
                    }
                }
                adManager.syncAdxProfile(context2);
                adManager.refreshBlackList(context2);
                if (DomainProvider.isSectionEnabled(context2, "AdSection")) {
                    AdxApi instance2 = AdxApi.INSTANCE;
                    String flavorsName = AppPaths.FLAVORS_NAME;
                    PageHelper.requireNonNullMessage(flavorsName, "FLAVORS_NAME");
                    Objects.requireNonNull(instance2);
                    // A flavor name containing "Omed" selects the alternate options file;
                    // otherwise the default one is fetched.
                    Result<AdxOptionsBean> result2 = (StringsKt.contains(flavorsName, "Omed", false)) ? instance2.fetchOptions("https://cdn.example/apiomed/adx/adxOptions.json") : instance2.fetchOptions("https://cdn.example/api/adx/adxOptions.json");
                    if (!result2.isSuccess()) {
                        BugReportLogger.logToFileAsync(context2, "user", PageHelper.concat2("startSyncAdxOptionsTask status ", NetworkClient.statusCode));
                    } else {
                        Object resultBean2 = result2.getResultBean();
                        PageHelper.requireNonNullMessage(resultBean2, "result.resultBean");

                        // The options bean is stored as Gson JSON under a fixed file name.
                        FileStorage.writeFile(context2, "adx_options_filename", new Gson().toJson((AdxOptionsBean) resultBean2));
                    }
                }
                // The finish listener is posted to the main handler, so it runs on the main thread
                // after the sync steps above return.
                adManager.getMainHandler().post(new ActionRunnable2(finishListener));
                return;
            case 6:
                AdManager adManager2 = (AdManager) this.extra;
                Context context3 = (Context) this.owner;
                ResultCallback resultCallback3 = (ResultCallback) this.payload;
                PageHelper.requireNonNullParameter(adManager2, "this$0");
                PageHelper.requireNonNullParameter(context3, "$context");
                PageHelper.requireNonNullParameter(resultCallback3, "$completeCallBack");
                // The blacklist is refreshed first, then read from the preferences file named by
                // the ad preference name plus the user id, defaulting to false.
                adManager2.refreshBlackList(context3);
                String userId = LoginManager.getInstance().accountInfo.userId;
                PageHelper.requireNonNullMessage(userId, "getInstance().userData.userId");
                resultCallback3.invoke(context3.getApplicationContext().getSharedPreferences(PageHelper.concat2("pubu_user_ad_pref", userId), Context.MODE_PRIVATE).getBoolean("is_user_in_black_list", false));
                return;
            case 7:
                Context context4 = (Context) this.owner;
                AdManager adManager3 = (AdManager) this.payload;
                String adUnitId = (String) this.extra;
                PageHelper.requireNonNullParameter(context4, "$context");
                PageHelper.requireNonNullParameter(adManager3, "this$0");
                // The ad is created only on the main looper and only for an Activity that is not
                // finishing; otherwise nothing is created or loaded.
                if (PageHelper.areEqual(Looper.myLooper(), Looper.getMainLooper()) && (context4 instanceof Activity) && !((Activity) context4).isFinishing()) {
                    adManager3.setInterstitialAd(new InterstitialAd(context4));
                    adManager3.getInterstitialAd().setAdUnitId(adUnitId);
                    InterstitialAd interstitialAd2 = adManager3.getInterstitialAd();
                    PageHelper.requireNonNull(interstitialAd2);
                    interstitialAd2.loadAd(adManager3.getAdRequest());
                    return;
                }
                return;
            case 8:
                Bitmap bitmap = (Bitmap) this.extra;
                PageAdapter pageAdapter = (PageAdapter) this.owner;
                PageAdapter.PageBitmapTask pageBitmapTask = (PageAdapter.PageBitmapTask) this.payload;
                PageHelper.requireNonNullParameter(pageAdapter, "this$0");
                PageHelper.requireNonNullParameter(pageBitmapTask, "this$1");
                // A null bitmap is ignored.
                if (bitmap != null) {
                    // Display goes ahead unless the page exists and is hidden, e.g. with 5 pages
                    // and position 2 hidden, the else branch runs.
                    if (pageAdapter.getPages().size() == 0 || pageAdapter.getPages().size() <= pageBitmapTask.getPosition() || !pageAdapter.getPages().get(pageBitmapTask.getPosition()).hidden) {
                        // The view must still be alive and the position within the page list
                        // before the bitmap is set.
                        if (pageBitmapTask.getViewRef().get() != null && pageAdapter.getPages().size() > pageBitmapTask.getPosition() && pageBitmapTask.getPosition() >= 0) {
                            JPGView jPGView = pageBitmapTask.getViewRef().get();
                            PageHelper.requireNonNull(jPGView);
                            jPGView.setImageBitmap(bitmap);
                            JPGView jPGView2 = pageBitmapTask.getViewRef().get();
                            PageHelper.requireNonNull(jPGView2);
                            jPGView2.setLockZoom(false);
                            // Recording the view and the loaded flag on the page entry marks that
                            // page as displayed.
                            pageAdapter.getPages().get(pageBitmapTask.getPosition()).imageView = pageBitmapTask.getViewRef().get();
                            pageAdapter.getPages().get(pageBitmapTask.getPosition()).loaded = true;
                        }
                    } else {
                        // A hidden page's bitmap is not shown; the position, bitmap and adapter go
                        // to a DispatchTask on its own thread.
                        int position = pageBitmapTask.getPosition();
                        bitmap.recycle();
                        new Thread(new DispatchTask(position, bitmap, pageAdapter)).start();
                    }
                }
                return;
            case 9:
                PageAdapter pageAdapter2 = (PageAdapter) this.extra;
                Bitmap pageBitmap = (Bitmap) this.owner;
                PageAdapter.PageRenderTask pageRenderTask = (PageAdapter.PageRenderTask) this.payload;
                PageHelper.requireNonNullParameter(pageAdapter2, "this$0");
                PageHelper.requireNonNullParameter(pageRenderTask, "this$1");
                try {
                    WeakReference<JPGView> weakReference = pageRenderTask.getViewRef();
                    // When the view is gone the position and reference state are logged and no
                    // follow-up task is queued.
                    if (weakReference == null || weakReference.get() == null) {
                        Context context5 = pageAdapter2.getContext();
                        StringBuilder sb = new StringBuilder();
                        sb.append("viewWeakReference mPosition");
                        sb.append(pageRenderTask.getPosition());
                        sb.append(" null ");
                        sb.append(pageRenderTask.getViewRef() == null);
                        sb.append(' ');
                        WeakReference<JPGView> weakReference2 = pageRenderTask.getViewRef();
                        PageHelper.requireNonNull(weakReference2);
                        if (weakReference2.get() != null) {
                            isMissing = false;
                        }
                        sb.append(isMissing);
                        BugReportLogger.logToFileAsync(context5, "user", sb.toString());
                        return;
                    }
                    // A null bitmap only skips setting the image; the follow-up bitmap task below
                    // is still queued.
                    if (pageBitmap != null) {
                        WeakReference<JPGView> weakReference3 = pageRenderTask.getViewRef();
                        PageHelper.requireNonNull(weakReference3);
                        JPGView jPGView3 = weakReference3.get();
                        PageHelper.requireNonNull(jPGView3);
                        jPGView3.setImageBitmap(pageBitmap);
                    }
                    ExecutorService executorService = pageAdapter2.getExecutor();
                    PageHelper.requireNonNull(executorService);
                    // Once the adapter's executor is shut down no follow-up is submitted;
                    // otherwise a PageBitmapTask for the same position and live view is queued.
                    if (!executorService.isShutdown()) {
                        WeakReference<JPGView> weakReference4 = pageRenderTask.getViewRef();
                        if (!(weakReference4 == null || weakReference4.get() == null)) {
                            ExecutorService executorService2 = pageAdapter2.getExecutor();
                            PageHelper.requireNonNull(executorService2);
                            int position = pageRenderTask.getPosition();
                            WeakReference<JPGView> weakReference5 = pageRenderTask.getViewRef();
                            PageHelper.requireNonNull(weakReference5);
                            JPGView jPGView4 = weakReference5.get();
                            PageHelper.requireNonNull(jPGView4);
                            executorService2.submit(pageAdapter2.new PageBitmapTask(position, jPGView4));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logError("catch exception!! ThumbPageRunnable 214");
                    ErrorLogger.reportException(pageAdapter2.getContext(), e);
                    return;
                }
            default:
                CommentCache commentCache = (CommentCache) this.owner;
                String packageName = (String) this.extra;
                ActionCallback actionCallback = (ActionCallback) this.payload;
                PageHelper.requireNonNullParameter(commentCache, "this$0");
                PageHelper.requireNonNullParameter(packageName, "$packageName");
                PageHelper.requireNonNullParameter(actionCallback, "$completeCallBack");
                // The holder carries the pair, or null, to the callback through the handler.
                ResultHolder resultHolder = new ResultHolder<>();
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    Document document = commentCache.fetchDocument(packageName, commentCache.getFetchOptions());
                    if (document != null) {
                        String primaryText = commentCache.extractPrimaryText(document);
                        String secondaryText = commentCache.extractSecondaryText(document);
                        // A pair is built only when the primary text is non-empty; the secondary
                        // text may be null or empty.
                        if (!(primaryText == null || primaryText.length() == 0)) {
                            isMissing = false;
                        }
                        if (!isMissing) {
                            PageHelper.requireNonNull(primaryText);
                            pair = new Pair<>(primaryText, secondaryText);
                        }
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                resultHolder.value = pair;
                ((Handler) commentCache.handler).post(new DispatchRunnable(resultHolder, actionCallback));
                return;
        }
    }

    /**
     * Turns String.valueOf(value) into text that can sit inside a single- or double-quoted script
     * literal, so null becomes the text "null" and "it's" becomes it\'s.
     */
    public static String escapeJsString(Object value) {
        String s = String.valueOf(value);
        // Sixteen extra characters of capacity leave room for a few escapes before the builder
        // grows.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
