/*
 * Bundles fourteen unrelated actions into one Runnable. Each constructor takes one object, stores
 * it in target and fixes kind between 0 and 13. run() then casts target back by kind. Most cases
 * adjust views or activities. Case 3 may start a background lookup, case 8 performs a network GET
 * and hands its result to the activity through runOnUiThread, and case 9 caches search pages
 * before reporting. Many cases fail fast through PageHelper when a late-initialised view field is
 * still null.
 */
package app.player;

import android.content.Context;
import android.graphics.Point;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.pubushow.BaseControlBar;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment;
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment;
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity;
import com.caldenor.prisaria.slidingtab.SlidingTabLayout;
import com.caldenor.prisaria.view.OnScrollArticleListener;
import com.caldenor.prisaria.view.PubuFadingScrollView;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSPopUpView;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.StoredValueBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.QuadeRoActivity;
import com.caldenor.tools.BookFileUtil;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.api.ApiBase;
import app.api.ResendOrderApi;
import app.prisaria.listeners.ElementDetailHandler;
import app.bookcase5.BookDetailHelper;
import app.buffet.BuffetTooltipFragment;
import app.callback.ResultCallback;
import app.epub.SearchPageCache;
import app.memberui.MemberCenterPresenter;
import app.memberui.ResultDispatchTask;
import app.task2.ActionRunnable;
import app.text3.PageHelper;
import app.util.ViewUtils;
import elmetec.AdManager;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs one of several deferred actions; kind selects how target is interpreted.
public final class TaskRunnable3 implements Runnable {
    /**
     * Set only by the constructors, and no two constructors share a value, so each value selects
     * exactly one branch of run().
     */
    public final int kind;
    /**
     * Holds the single constructor argument. Its type is fixed by the constructor used, which is
     * what lets the casts in run() succeed.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Delegates straight to the control bar's static helper. Unlike most branches,
                // target is not null-checked here.
                BaseControlBar.hideControlBarIfIdle((BaseControlBar) target);
                break;
            }
            case 1: {
                VrVideoView view = (VrVideoView) target;
                PageHelper.requireNonNullParameter(view, "$videoView");
                // The toast text is fixed and shown for the long duration; nothing else in the
                // video view changes.
                Toast.makeText(view.getContext(), "Error opening file. ", Toast.LENGTH_LONG).show();
                break;
            }
            case 2: {
                DigestContentActivity activity = (DigestContentActivity) target;
                PageHelper.requireNonNullParameter(activity, "this$0");
                // favoriteManager must already be set. When it is null, the branch reports it as
                // uninitialised instead of skipping the refresh.
                AdManager adManager = activity.favoriteManager;
                if (adManager != null) {
                    Context context = activity.getHostContext();
                    LoginManager instance = LoginManager.getInstance();
                    String userId = instance.accountInfo.userId;
                    PageHelper.requireNonNullMessage(userId, "getInstance().userData.userId");
                    // The user id comes from the LoginManager singleton's account info and must be
                    // non-null before the refresh is requested.
                    adManager.refreshUserPoints(context, userId, false, true);
                    break;
                } else {
                    PageHelper.throwUninitialized("aDXManager");
                    throw null;
                }
            }
            case 3: {
                MediaDetailActivity activity = (MediaDetailActivity) target;
                PageHelper.requireNonNullParameter(activity, "this$0");
                ElementDetail detail = activity.elementDetail;
                // With an element detail already cached, the buttons are refreshed at once and
                // nothing is fetched.
                if (detail != null) {
                    activity.updateActionButtons(detail);
                    break;
                } else {
                    // Creates the shared ContentSyncManager on first use so that its stopped flag
                    // can be read below.
                    if (ContentSyncManager.instance == null) {
                        ContentSyncManager.instance = new ContentSyncManager();
                    }
                    ContentSyncManager instance = ContentSyncManager.instance;
                    PageHelper.requireNonNull(instance);
                    // A fetch starts only when syncing is not stopped and a media detail exists.
                    // Otherwise the buttons are updated with elementDetail as it now stands, which
                    // was null when checked above.
                    if (!instance.stopped && activity.getMediaDetail() != null) {
                        BookDetailHelper helper = activity.getDetailHelper();
                        Context context = activity.getContext();
                        PageHelper.requireNonNullMessage(context, "context");
                        int type = activity.getBookListType();
                        BookDetailBean bean = activity.getMediaDetail();
                        PageHelper.requireNonNull(bean);
                        String productId = bean.getProductId();
                        PageHelper.requireNonNullMessage(productId, "mediaDetail!!.productId");
                        ElementDetailHandler handler = new ElementDetailHandler(activity);
                        Objects.requireNonNull(helper);
                        // The lookup runs on its own single-thread executor. It gets the book list
                        // type, the context, the product id and an ElementDetailHandler built from
                        // the activity. shutdown lets the task finish before the thread ends.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(new ActionRunnable(type, context, productId, handler));
                        executor.shutdown();
                        break;
                    } else {
                        activity.updateActionButtons(activity.elementDetail);
                        break;
                    }
                }
            }
            case 4: {
                BuffetTooltipFragment fragment = (BuffetTooltipFragment) target;
                PageHelper.requireNonNullParameter(fragment, "this$0");
                RelativeLayout layout = fragment.tooltipMixBuffet;
                if (layout == null) {
                    PageHelper.throwUninitialized("tooltipMixBuffet");
                    throw null;
                }
                SlidingTabLayout tabLayout = fragment.mSlidingTabLayout;
                if (tabLayout == null) {
                    PageHelper.throwUninitialized("mSlidingTabLayout");
                    throw null;
                }
                // Horizontal centre of the fourth tab, so the tooltip can be centred under it.
                int sum = ((android.view.ViewGroup) tabLayout.getChildAt(0)).getChildAt(3).getWidth() / 2;
                // Assumes the tab strip's first child holds at least four tabs. Example: widths of
                // 100, 120 and 80 for the first three tabs and 90 for the fourth give 45 + 300 =
                // 345. A 200-wide tooltip is then placed at x = 345 - 100 = 245.
                for (int j = 0; j < 3; j++) {
                    sum += ((android.view.ViewGroup) tabLayout.getChildAt(0)).getChildAt(j).getWidth();
                }
                float anchor = Integer.valueOf(sum).intValue();
                RelativeLayout tooltip = fragment.tooltipMixBuffet;
                if (tooltip != null) {
                    // Half the tooltip width is computed with integer division before the float
                    // subtraction, so an odd width drops half a pixel.
                    layout.setX(anchor - (tooltip.getWidth() / 2));
                    break;
                } else {
                    PageHelper.throwUninitialized("tooltipMixBuffet");
                    throw null;
                }
            }
            case 5: {
                BookcaseItemsModuleFragment fragment = (BookcaseItemsModuleFragment) target;
                PageHelper.requireNonNullParameter(fragment, "this$0");
                SwipeRefreshLayout layout = fragment.swipeRefreshLayout;
                if (layout != null) {
                    // Shows the refresh layout and starts its spinner only if the view field is
                    // set. With no layout, the branch does nothing.
                    ViewUtils.setVisibleOrGone(true, layout);
                    SwipeRefreshLayout refresh = fragment.swipeRefreshLayout;
                    PageHelper.requireNonNull(refresh);
                    refresh.setRefreshing(true);
                    break;
                } else {
                    break;
                }
            }
            case 6: {
                DigestFavoriteFragment fragment = (DigestFavoriteFragment) target;
                PageHelper.requireNonNullParameter(fragment, "this$0");
                View fragmentView = fragment.getView();
                // The recycler view is looked up through the fragment's root view. If the fragment
                // has no view or the id is absent, nothing happens.
                Object maybeView = fragmentView == null ? null : fragmentView.findViewById(R.id.favoriteRecyclerview);
                if (maybeView != null) {
                    OnScrollArticleListener listener = fragment.scrollListener;
                    if (listener != null) {
                        View currentView = fragment.getView();
                        // The second lookup repeats the first and must be non-null. The listener
                        // then hides its loading view for that recycler view.
                        maybeView = currentView == null ? null : currentView.findViewById(R.id.favoriteRecyclerview);
                        PageHelper.requireNonNullMessage(maybeView, "favoriteRecyclerview");
                        listener.hideLoadingView((RecyclerView)maybeView);
                        break;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            case 7: {
                PubuMemberCenterActivity activity = (PubuMemberCenterActivity) target;
                PageHelper.requireNonNullParameter(activity, "this$0");
                ScrollView scrollView = activity.scrollView;
                if (scrollView == null) {
                    PageHelper.throwUninitialized("svPubuMemberCenter");
                    throw null;
                }
                int svH = scrollView.getMeasuredHeight();
                RelativeLayout toolbarRl = activity.fadingToolBar;
                if (toolbarRl == null) {
                    PageHelper.throwUninitialized("rlFadingToolBar");
                    throw null;
                }
                // cardHeight is the measured scroll view height plus the measured toolbar height.
                // It is compared against the height of the default display.
                int cardHeight = svH + toolbarRl.getMeasuredHeight();
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int screenHeight = point.y;

                // The fading toolbar is only set up when the content is taller than the screen.
                if (cardHeight > ((double) screenHeight) * 1.0425d) {
                    // Example: with a 2000-pixel screen the threshold is 2085, so a card of 2100
                    // takes this branch and one of 2085 does not.
                    PubuFadingScrollView fadingScrollView = activity.scrollView;
                    if (fadingScrollView == null) {
                        PageHelper.throwUninitialized("svPubuMemberCenter");
                        throw null;
                    }
                    RelativeLayout basicInfo = activity.userBasicInfo;
                    if (basicInfo == null) {
                        PageHelper.throwUninitialized("rlUserBasicInfo");
                        throw null;
                    }
                    int basicInfoH = basicInfo.getHeight();
                    RelativeLayout toolbarRl2 = activity.fadingToolBar;
                    if (toolbarRl2 == null) {
                        PageHelper.throwUninitialized("rlFadingToolBar");
                        throw null;
                    }
                    // The fading distance is the basic-info height minus the toolbar height, for
                    // example 600 - 150 = 450. A toolbar taller than the info block gives a
                    // negative value.
                    int diff = basicInfoH - toolbarRl2.getHeight();
                    fadingScrollView.setFadingDistance(diff);
                    PubuFadingScrollView lastScrollView = activity.scrollView;
                    if (lastScrollView == null) {
                        PageHelper.throwUninitialized("svPubuMemberCenter");
                        throw null;
                    }
                    RelativeLayout toolBar = activity.fadingToolBar;
                    if (toolBar == null) {
                        PageHelper.throwUninitialized("rlFadingToolBar");
                        throw null;
                    }
                    // The steps run in the order distance, fading view, covered view, then
                    // requestLayout, so the scroll view lays out again with all three set.
                    lastScrollView.setFadingView(toolBar);
                    PubuFadingScrollView lastScrollView2 = activity.scrollView;
                    if (lastScrollView2 == null) {
                        PageHelper.throwUninitialized("svPubuMemberCenter");
                        throw null;
                    }
                    RelativeLayout swipeLayout = activity.userBasicInfo;
                    if (swipeLayout == null) {
                        PageHelper.throwUninitialized("rlUserBasicInfo");
                        throw null;
                    }
                    lastScrollView2.setCoveredViewHeight(swipeLayout);
                    ScrollView lastScrollView3 = activity.scrollView;
                    if (lastScrollView3 == null) {
                        PageHelper.throwUninitialized("svPubuMemberCenter");
                        throw null;
                    }
                    lastScrollView3.requestLayout();
                    break;
                } else {
                    break;
                }
            }
            case 8: {
                MemberCenterPresenter presenter = (MemberCenterPresenter) target;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                Objects.requireNonNull(presenter.cache);
                // ResendOrderApi.INSTANCE supplies the JSON parser. presenter.cache must be
                // non-null but is not otherwise read in this branch.
                ApiBase response = ResendOrderApi.INSTANCE;
                Objects.requireNonNull(response);
                Result<StoredValueBean> result = new Result<>();
                StringBuilder baseUrl = new StringBuilder();
                baseUrl.append("https://");
                baseUrl.append(ApiBase.baseUrl);
                baseUrl.append("/api/mobile/profile/1.0/storedvalue");
                // The request URL joins the API base host with the stored-value path and adds
                // token values built from CommonBean's valid time and token.
                String url = ApiBase.buildUrl(baseUrl.toString(), ApiBase.buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken()));
                String json = NetworkClient.doGet(url, false);
                // The JSON response is parsed into a StoredValueBean. A null parse marks the
                // result unsuccessful with no bean.
                StoredValueBean parsed = response.parser.parser(json, StoredValueBean.class);
                if (parsed != null) {
                    result.setResultBean(parsed);
                    result.setSuccess(true);
                } else {
                    result.setResultBean(null);
                    result.setSuccess(false);
                }
                // Failure and a missing bean both reach the UI thread as a null result, so the
                // dispatch task sees either a filled result or null.
                if (!result.isSuccess() || result.getResultBean() == null) {
                    presenter.activity.runOnUiThread(new ResultDispatchTask(null, presenter));
                    break;
                } else {
                    presenter.activity.runOnUiThread(new ResultDispatchTask(result, presenter));
                    break;
                }
            }
            case 9: {
                ResultCallback cb = (ResultCallback) target;
                // cachePages runs on whichever thread runs this runnable. Its boolean is reported
                // only if a callback was given, but a null callback still lets the caching happen.
                boolean done = SearchPageCache.INSTANCE.cachePages();
                if (cb != null) {
                    cb.onResult(Boolean.valueOf(done));
                    break;
                } else {
                    break;
                }
            }
            case 10: {
                NAEpubWebview view = (NAEpubWebview) target;
                PageHelper.requireNonNullParameter(view, "this$0");
                view.setWebViewAlreadyGetOtherEvent(false);
                break;
            }
            case 11: {
                EpubTTSActivity activity = (EpubTTSActivity) target;
                PageHelper.requireNonNullParameter(activity, "this$0");
                EpubTTSPopUpView popup = activity.popUpView;
                if (popup != null) {
                    TextToSpeech tts = activity.tts;
                    PageHelper.requireNonNull(tts);
                    // The popup gets the opposite of tts.isSpeaking(). tts must be non-null, and a
                    // missing popup view is reported as uninitialised.
                    popup.setIsPlaying(!tts.isSpeaking());
                    break;
                } else {
                    PageHelper.throwUninitialized("epubTTSPopUpView");
                    throw null;
                }
            }
            case 12: {
                QuadeRoActivity activity = (QuadeRoActivity) target;
                PageHelper.requireNonNullParameter(activity, "this$0");
                activity.hideSystemUi();
                break;
            }
            default: {
                String path = (String) target;
                // Kind 13 is the only value that reaches this branch. The path is wrapped in a
                // File and removed recursively, and a null path makes the File constructor throw
                // NullPointerException.
                BookFileUtil.deleteRecursively(new File(path));
                break;
            }
        }
    }

    public TaskRunnable3(BaseControlBar barTarget) {
        kind = 0;
        target = barTarget;
    }

    public TaskRunnable3(VrVideoView vrTarget) {
        kind = 1;
        target = vrTarget;
    }

    public TaskRunnable3(DigestContentActivity activityTarget) {
        kind = 2;
        target = activityTarget;
    }

    public TaskRunnable3(MediaDetailActivity detailTarget) {
        kind = 3;
        target = detailTarget;
    }

    public TaskRunnable3(BookcaseItemsModuleFragment bookcaseTarget) {
        kind = 5;
        target = bookcaseTarget;
    }

    public TaskRunnable3(DigestFavoriteFragment digestTarget) {
        kind = 6;
        target = digestTarget;
    }

    public TaskRunnable3(PubuMemberCenterActivity memberTarget) {
        kind = 7;
        target = memberTarget;
    }

    public TaskRunnable3(NAEpubWebview naTarget) {
        kind = 10;
        target = naTarget;
    }

    public TaskRunnable3(EpubTTSActivity ttsTarget) {
        kind = 11;
        target = ttsTarget;
    }

    public TaskRunnable3(QuadeRoActivity picTarget) {
        kind = 12;
        target = picTarget;
    }

    /**
     * Constructor order differs from kind order: the tooltip, path, presenter and callback
     * constructors set kinds 4, 13, 8 and 9.
     */
    public TaskRunnable3(BuffetTooltipFragment tooltipTarget) {
        kind = 4;
        target = tooltipTarget;
    }

    public TaskRunnable3(String pathTarget) {
        kind = 13;
        target = pathTarget;
    }

    public TaskRunnable3(MemberCenterPresenter presenterTarget) {
        kind = 8;
        target = presenterTarget;
    }

    /**
     * A null callback is allowed here, because branch 9 checks it before reporting.
     */
    public TaskRunnable3(ResultCallback callbackTarget) {
        kind = 9;
        target = callbackTarget;
    }
}
