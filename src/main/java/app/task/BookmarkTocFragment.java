/*
 * Runs one of two deferred jobs, chosen by the constructor used and kept in view. Job 0 looks up a
 * category name in the retail category cache and, when one is found, posts a HighlightLinksTask to
 * the video info view's handler so the name is shown as a link. Job 1 fetches a service id and
 * resolves the subscriber MIN, then derives a 4G account and password and saves them in
 * GtInfoPrefs. It then asks the server whether that MIN has permission and logs in if so. Job 1
 * writes its results into the caller's ResultHolder and Flag objects, so the caller shares that
 * state with this task.
 */
package app.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import elmetec.CategoryCache;

import app.account.LoginManager;

import app.api.ApiBase;
import app.api.ServerApi;
import app.api.ServiceApi;

import app.priviren.util.CallbackRegistry;

import app.network.DomainProvider;
import app.network.GtInfoPrefs;

import app.text3.PageHelper;

import app.util.DeviceInfo;
import app.util.GtRegistration;

import app.callback.ActionCallback;

import collections.Flag;
import collections.ResultHolder;

import com.example.pubushow.bottomview.VideoInfoView;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment;
import com.caldenor.member.LoginType;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean;
import com.caldenor.network.beans.sub.CategoryListDetail;

import app.codec.Base64Util;

import java.util.Map;
import java.util.Objects;

/**
 * Both jobs reuse the seven Object fields with different meanings, and each branch of run casts
 * them back to the types its own constructor stored.
 */
public final class BookmarkTocFragment implements Runnable {
    public final Object context;
    public final Context owner;
    public final Object account;
    public final Object password;
    public final Object textView;
    public final Object title;
    public final Object mid;
    /**
     * Set to 0 by the VideoInfoView constructor and 1 by the ResultHolder constructor; run treats
     * any value other than 0 as job 1.
     */
    public final int view;

    @Override
    public final void run() {
        switch (this.view) {
            case 0: {
                VideoInfoView videoInfoView = (VideoInfoView) this.context;
                Context context = this.owner;
                // These casts must match the layout the first constructor wrote; a mismatch fails
                // with ClassCastException when run executes.
                String categoryId = (String) this.account;
                TextView textView = (TextView) this.password;
                String title = (String) this.textView;
                String mid = (String) this.title;
                ActionCallback listener = (ActionCallback) this.mid;
                int defaultValue = VideoInfoView.DEFAULT_VALUE;
                PageHelper.requireNonNullParameter(videoInfoView, "this$0");
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(categoryId, "$categoryId");
                PageHelper.requireNonNullParameter(textView, "$textView");
                PageHelper.requireNonNullParameter(title, "$title");
                PageHelper.requireNonNullParameter(mid, "$mid");
                // The cache is built for the domain DomainProvider reports for this context. A
                // null map or a missing id leaves categoryName empty.
                CategoryCache cache = new CategoryCache(DomainProvider.getDomain(context));
                Map<String, CategoryListDetail> retailCategories = cache.loadRetailCategories(context);
                String categoryName = "";
                // The map is read twice, once to test the id and once to fetch the detail; the
                // name check below also treats an empty name like a missing entry.
                if (retailCategories != null && retailCategories.get(categoryId) != null) {
                    CategoryListDetail detail = retailCategories.get(categoryId);
                    PageHelper.requireNonNull(detail);
                    categoryName = detail.getName();
                    PageHelper.requireNonNullMessage(categoryName, "retailCateMap[categoryId]!!.getName()");
                }
                if (!TextUtils.isEmpty(categoryName)) {
                    // Nothing is posted when no name was found, and this job never touches the
                    // TextView directly. All text changes go through the handler post.
                    videoInfoView.getMhandler().post(new HighlightLinksTask(videoInfoView, context, categoryId, categoryName, textView, title, mid, listener));
                    return;
                }
                return;
            }
            default:
                // Casts follow the second constructor's layout. context holds the service id
                // holder, account the MIN holder, textView the account holder, title the password
                // holder, password the permission flag and mid the fragment.
                ResultHolder holder = (ResultHolder) this.context;
                Context context = this.owner;
                ResultHolder minHolder = (ResultHolder) this.account;
                ResultHolder accountHolder = (ResultHolder) this.textView;
                ResultHolder passwordHolder = (ResultHolder) this.title;
                Flag mainFragment = (Flag) this.password;
                AllYouCanScrollFragment fragment = (AllYouCanScrollFragment) this.mid;
                int initialTab = AllYouCanScrollFragment.INITIAL_TAB;
                PageHelper.requireNonNullParameter(holder, "$serviceId");
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(minHolder, "$min");
                PageHelper.requireNonNullParameter(accountHolder, "$account");
                PageHelper.requireNonNullParameter(passwordHolder, "$password");
                PageHelper.requireNonNullParameter(mainFragment, "$hasGtSubscription");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                // Service id for GT_LIFE. If the result bean is null, holder keeps whatever value
                // the caller put in it, and that value still has to pass the empty check at the
                // gate below.
                Result<APTGServiceIdAmountBean> serviceIdAmountBeanResult = ServiceApi.getInstance().getServiceIdAmount("GT_LIFE");
                if (serviceIdAmountBeanResult.getResultBean() != null) {
                    String sid = serviceIdAmountBeanResult.getResultBean().getSid();
                    PageHelper.requireNonNullMessage(sid, "result.resultBean.sid");
                    holder.value = sid;
                    new GtInfoPrefs(context).setServiceId((String) holder.value);
                }
                // The SIM subscriber id is tried first. Only an empty result triggers the server
                // lookup, while a non-empty id of another length is kept and then fails the
                // ten-character check below.
                minHolder.value = GtRegistration.getSimSubscriberId(context);
                if (PageHelper.areEqual(minHolder.value, "") && ((String) minHolder.value).length() != 10) {
                    String min = ServiceApi.getInstance().getMinUrl();
                    PageHelper.requireNonNullMessage(min, "getInstance().getMin()");
                    minHolder.value = min;
                }
                // The 4G account and its password are derived from the MIN and the service id
                if (!PageHelper.areEqual(minHolder.value, "") && ((String) minHolder.value).length() == 10 && !PageHelper.areEqual(holder.value, "") && DeviceInfo.hasSubscriptionOperator(context, "46605")) {
                    accountHolder.value = ((String) minHolder.value) + "/" + ((String) holder.value) + "@carrier.example";
                    // The password is the MD5 string of the fixed prefix followed by the MIN. It
                    // depends on the MIN alone, not on the service id.
                    String md5 = Base64Util.getMD5Str(PageHelper.concat2("YOUR_CP_ID,", minHolder.value));
                    PageHelper.requireNonNullMessage(md5, "getMD5Str(APTGConsts_core.Gt_CPID + \",\" + min)");
                    passwordHolder.value = md5;
                    // All three values are saved before the permission query, so they stay stored
                    // even when the query or the login later fails.
                    new GtInfoPrefs(context).setMin((String) minHolder.value);
                    new GtInfoPrefs(context).setAccount((String) accountHolder.value);
                    new GtInfoPrefs(context).setPassword((String) passwordHolder.value);
                    ServiceApi serviceApi = ServiceApi.getInstance();
                    String min = (String) minHolder.value;
                    Objects.requireNonNull(serviceApi);
                    // Permission is asked for by MIN alone, and the reply body is compared as
                    // plain text below.
                    String doGet = NetworkClient.doGet("https://" + ApiBase.baseUrl + "/api/mobile/priviren/isPrisariaPermissionByMin/" + min, false);
                    // Anything other than "true" or "false" counts as no permission
                    mainFragment.value = (doGet.equals("true") || doGet.equals("false")) ? Boolean.parseBoolean(doGet) : false;
                    if (mainFragment.value) {
                        String account = (String) accountHolder.value;
                        String password = (String) passwordHolder.value;
                        ServerApi instance = ServerApi.getInstance();
                        // The reply is parsed as an int and only 0 continues to the login; a
                        // non-numeric reply makes parseInt throw NumberFormatException out of run.
                        if (Integer.parseInt(instance.loginWithAppId(account, password, "")) == 0) {
                            // On success the account is also logged in through LoginManager as
                            // MIN_4G. Permission is then granted on the fragment's context,
                            // loading is cleared and auto-login is switched off in the prefs.
                            LoginManager.getInstance().loginService.loginWithAccount(account, password, LoginType.MIN_4G, "", false);
                            BaseGlobalActivity.setPermissionGranted(fragment.context);
                            CallbackRegistry.getInstance().notifyLoading(false);
                            Context fragmentContext = fragment.context;
                            PageHelper.requireNonNullMessage(fragmentContext, "context");
                            new GtInfoPrefs(fragmentContext).setAutoLogin(false);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // run returns nothing on any path, so callers read the outcome only from the
                // holders and the flag they passed in.
                return;
        }
    }

    /**
     * Selects job 0 and stores the category id in account, the TextView in password, the title in
     * textView, the mid in title and the listener in mid.
     */
    public BookmarkTocFragment(VideoInfoView videoInfoView, Context context, String categoryId, TextView textView, String title, String mid, ActionCallback listener) {
        this.view = 0;
        this.context = videoInfoView;
        this.owner = context;
        this.account = categoryId;
        this.password = textView;
        this.textView = title;
        this.title = mid;
        this.mid = listener;
    }

    /**
     * Selects job 1. run fills the holders and flag passed here, so after it returns the caller
     * can read the service id, MIN, account, password and permission from them.
     */
    public BookmarkTocFragment(ResultHolder holder, Context context, ResultHolder minHolder, ResultHolder accountHolder, ResultHolder passwordHolder, Flag mainFragment, AllYouCanScrollFragment fragment) {
        this.view = 1;
        this.context = holder;
        this.owner = context;
        this.account = minHolder;
        this.textView = accountHolder;
        this.title = passwordHolder;
        this.password = mainFragment;
        this.mid = fragment;
    }
}
