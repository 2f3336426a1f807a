/*
 * Turns a tapped banner's ActionData into navigation. It first reports the click to Google
 * Analytics, then picks a destination screen from the action string or push type and starts it
 * from the given activity. Book-like actions run BookOpenTask on a background executor. The task
 * loads the detail through this router's repository, dismisses this router's loading dialog and
 * hands an Intent to a callback that starts it. The handler, repository and dialog are public
 * fields because BookOpenTask reaches them through the router it is given.
 */
package app.banner;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.caldenor.apt.priviren.R;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.PublisherTemplateActivity;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.prisaria.WebviewActivity;
import com.caldenor.network.beans.sub.ActionData;
import com.caldenor.network.beans.sub.ChannelListDetail;

import app.util.BugReportLogger;
import app.util.EventTracker;
import app.util.ProgressDialogHelper;

import kotlin.Unit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.LoginManager;
import app.account.ProxyConfig;

import app.bookcase5.BookDetailHelper;

import kotlin.jvm.functions.Function1;

import app.config.FeatureFlags;
import app.config.AppPaths;

public class ActionRouter {
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this router, and BookOpenTask's posted result runs on that thread.
     */
    public Handler handler = new Handler();
    public BookDetailHelper repository = new BookDetailHelper();
    public ProgressDialogHelper loadingDialog = new ProgressDialogHelper();

    /**
     * Branches are tested in order and the first match wins, so an action of "book" with push type
     * "5" goes to the web view. An action matching no branch does nothing. getAction() and
     * getPushType() are dereferenced directly, so both must be non-null.
     */
    public void route(final Activity activity, ActionData actionData) {
        EventTracker eventTracker = EventTracker.getInstance();
        String title = actionData.getTitle();
        String id = actionData.getId();
        BugReportLogger.log();
        if (activity != null) {
            try {
                // The tracker is created once and kept on the shared EventTracker instance, so
                // later clicks reuse it.
                if (eventTracker.tracker == null) {
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
                    boolean releaseVersion = CommonBean.releaseVersion;
                    eventTracker.tracker = analytics.newTracker("UA-00000000-0");
                }
                // With the member dimension flag on, custom dimension 1 carries the logged-in
                // user's id and the banner id is not sent.
                if (FeatureFlags.useMemberDimension()) {
                    eventTracker.tracker.send(new HitBuilders.EventBuilder()
                        .setCustomDimension(1, LoginManager.getInstance().accountInfo.userId)
                        .setCategory("\u9996\u9801\u5ee3\u544a").setAction("\u9ede\u64ca\u5ee3\u544a")
                        .setLabel(title).build());
                } else {
                    // Otherwise the banner id goes in custom dimension 4. Any exception here is
                    // printed and swallowed, so a tracking failure never stops the navigation
                    // below.
                    eventTracker.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("\u9996\u9801\u5ee3\u544a").setAction("\u9ede\u64ca\u5ee3\u544a")
                        .setLabel(title).setCustomDimension(4, id).build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (actionData.getAction().equals("http")
            || actionData.getAction().equals("https")
            || actionData.getPushType().equals("5")) {

            // The whole ActionData travels as the "actionData" extra, and request code 100 lets
            // the activity receive the web view's result.
            Intent intent = new Intent();
            intent.putExtra("actionData", actionData);
            intent.setClass(activity, WebviewActivity.class);
            activity.startActivityForResult(intent, 100);

        } else if (actionData.getAction().equals("read_now")
            || actionData.getAction().equals("book")
            || actionData.getAction().equals("product")
            || actionData.getPushType().equals("2")
            || actionData.getPushType().equals("6")) {

            // The return value is discarded, and the call runs only when the channel id is the
            // empty string.
            if (actionData.getChannelId().equals("")) {
                ProxyConfig.getRegionCode(activity);
            }
            // The task receives this id, not getChannelId(). BookOpenTask treats "0" as no channel
            // and any other value, empty included, as a channel list.
            String channelId = actionData.getPrisaRiaChannelId();
            boolean readingNow = actionData.getAction().equals("read_now");
            String productId = actionData.getProductId();

            // Invoked by BookOpenTask on the handler's thread with the Intent it built, then
            // started with the same request code 100 as the other result-returning branches.
            Function1 callback = new Function1() {
                @Override
                public Object invoke(Object result) {
                    Intent intent = (Intent) result;
                    activity.startActivityForResult(intent, 100);
                    return Unit.INSTANCE;
                }
            };

            // Shown before the task is submitted. BookOpenTask dismisses it whether or not loading
            // succeeds.
            loadingDialog.createDialog(activity, activity.getString(R.string.loading));
            loadingDialog.showDialog();
            // Each click creates a new single-thread executor, shut down once its task ends. The
            // task posts its result back through this router's handler.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(
                new BookOpenTask(this, productId, activity, channelId, readingNow, callback)
            );
            executor.shutdown();

        } else if (actionData.getAction().equals("news") || actionData.getPushType().equals("1")) {

            // Rewrites the url on the passed ActionData itself; for example, news id 42 gives
            // baseUrl + "/news/42". Unlike the web branch this uses startActivity, so no result
            // comes back.
            actionData.setUrl(AppPaths.baseUrl + "/news/" + actionData.getNewsId());
            Intent intent = new Intent();
            intent.putExtra("actionData", actionData);
            intent.setClass(activity, WebviewActivity.class);
            activity.startActivity(intent);

        } else if (actionData.getAction().equals("channel_sub") || actionData.getPushType().equals("10")) {

            Intent intent = new Intent();
            intent.setClass(activity, SubscribeChannelActivity.class);
            // A product or channel id of "1" skips the lookup and opens the screen with no channel
            // extras. Otherwise the first channel whose id equals either the product id or the
            // channel id is used. With no match, the extras come from the freshly created
            // ChannelListDetail.
            if (!actionData.getProductId().equals("1") && !actionData.getChannelId().equals("1")) {
                ChannelListDetail channelListDetail = new ChannelListDetail();
                MainApp.instance.getChannelList();
                for (ChannelListDetail channel : MainApp.instance.getChannelList()) {
                    if (channel.getId().equals(actionData.getProductId())
                        || channel.getId().equals(actionData.getChannelId())) {
                        channelListDetail = channel;
                        break;
                    }
                }
                intent.putExtra("channelId", channelListDetail.getId());
                intent.putExtra("channelName", channelListDetail.getChineseName());
                intent.putExtra("channelIconUrl", channelListDetail.getIconUrl());
            }
            activity.startActivity(intent);

        } else if (actionData.getAction().equals("event")) {

            Intent intent = new Intent();
            intent.setClass(activity, PublisherTemplateActivity.class);
            // The event id is carried in the product id field.
            intent.putExtra("eventId", actionData.getProductId());
            intent.putExtra("title", actionData.getTitle());
            activity.startActivityForResult(intent, 100);

        } else if (actionData.getAction().toLowerCase().equals("publisher")
            || actionData.getAction().toLowerCase().equals("search")) {

            // Only this branch compares case-insensitively, so "Search" or "PUBLISHER" match here.
            // The product id becomes the search keyword, and bookListType is fixed at 1.
            Intent intent = new Intent();
            intent.setClass(activity, SearchActivity.class);
            intent.putExtra("banner_keyword", actionData.getProductId());
            intent.putExtra("bookListType", 1);
            activity.startActivity(intent);
        }
    }
}
