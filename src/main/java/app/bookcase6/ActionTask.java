/*
 * Runs one of three navigation actions driven by an ActionData, chosen by kind. Kind 0 only
 * re-posts itself as a kind 1 task onto the activity's UI thread, so the intent work and activity
 * starts happen there. Kind 1 builds an Intent for a book or media detail screen from the action's
 * product, channel and push type, or routes the action to the library tab of MainActivity. Any
 * other kind builds an Intent for DigestContentActivity and hands it, with the product and digest
 * ids, to LbsManager.saveFirstDigestId.
 */
package app.bookcase6;

import android.content.Context;
import android.content.Intent;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.network.beans.sub.ActionData;

import app.util.BugReportLogger;
import app.util.PermissionTool;
import app.digest.DigestArticleFragment;
import account.LbsManager;
import app.account.LoginManager;
import app.text3.PageHelper;
import kotlin.text.StringsKt;

import java.util.Objects;

public final class ActionTask implements Runnable {
    public final BaseGlobalActivity activity;

    public final ActionData actionData;

    /**
     * Selects the branch of run: 0 re-posts to the UI thread, 1 opens a detail or library screen,
     * and every other value builds the digest intent.
     */
    public final int kind;

    public ActionTask(BaseGlobalActivity activity, ActionData actionData, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.actionData = actionData;
    }

    /**
     * Fixes kind at 1. Case 0 of run uses this constructor for the task it posts, so the posted
     * task always takes the detail branch.
     */
    public ActionTask(ActionData actionData, BaseGlobalActivity activity) {
        this.kind = 1;
        this.actionData = actionData;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BaseGlobalActivity activity = this.activity;
                final ActionData actionData = this.actionData;
                PageHelper.requireNonNullParameter(activity, "$activity");
                // runOnUiThread runs the task at once when already on the UI thread, and otherwise
                // queues it on that thread's message queue.
                activity.runOnUiThread((Runnable) new ActionTask(actionData,
                                activity));
                return;
            }
            case 1: {
                ActionData actionData = this.actionData;
                BaseGlobalActivity activity = this.activity;
                PageHelper.requireNonNullParameter(activity, "$activity");
                Intent in = new Intent();
                in.putExtra("productId", actionData.getProductId());
                BugReportLogger.logWarning("","actionData channelId = " + actionData.getChannelId());
                // The push type can rewrite the action data before routing. "12" forces the
                // channel to "library", which later sends the flow down the library branch, and
                // "6" sets the action to "read_now", which adds the readingNow extra below. These
                // writes change the ActionData object itself, and that same object is what gets
                // forwarded to MainActivity.
                if (PageHelper.areEqual(actionData.getPushType(), "12")) {
                    actionData.setChannelId("library");
                } else if (PageHelper.areEqual(actionData.getPushType(), "6")) {
                    actionData.setAction("read_now");
                }
                String channelId = actionData.getChannelId();
                boolean hasChannelId = true;
                // hasChannelId is false for a null or empty channel id.
                if (channelId == null || channelId.length() == 0) {
                    hasChannelId = false;
                }
                if (hasChannelId) {
                    String channelId2 = actionData.getChannelId();
                    PageHelper.requireNonNullMessage(channelId2, "actionData.channelId");
                    // The channel id chooses bookListType. A numeric id such as "25" gives type 1
                    // and keeps "25", "library" gives type 3, and any other text such as "abc"
                    // gives type 2 with channel "0".
                    if (StringsKt.toIntOrNull(channelId2) != null) {
                        in.putExtra("bookListType", 1);
                        in.putExtra("channelId", actionData.getChannelId());
                    } else if (PageHelper.areEqual(actionData.getChannelId(), "library")) {
                        in.putExtra("bookListType", 3);
                        in.putExtra("channelId", "library");
                    } else {
                        in.putExtra("bookListType", 2);
                        in.putExtra("channelId", "0");
                    }
                } else if (PageHelper.areEqual(actionData.getChannelId(), "library")) {
                    in.putExtra("bookListType", 3);
                    in.putExtra("channelId", "library");
                } else {
                    in.putExtra("bookListType", 2);
                    in.putExtra("channelId", "0");
                }
                if (PageHelper.areEqual(actionData.getAction(), "read_now")) {
                    in.putExtra("readingNow", true);
                }
                // From any other activity, a library action never reaches the detail screen:
                // MainActivity is started with the action data and a Notification flag, and the
                // current activity finishes. Inside MainActivity the library tab is shown as menu
                // item 3, and the detail launch below only goes ahead when
                // PermissionTool.isChannelExpired("1") returns true.
                if (PageHelper.areEqual(actionData.getChannelId(), "library")) {
                    if (!(activity instanceof MainActivity)) {
                        Intent mainIntent = new Intent((Context) activity, MainActivity.class);
                        mainIntent.putExtra("actionData", actionData);
                        mainIntent.putExtra("Notification", true);
                        mainIntent.setClass((Context) activity, MainActivity.class);
                        activity.startActivity(mainIntent);
                        activity.finish();
                        return;
                    } else {
                        ((MainActivity) activity).showPubuLibrary();
                        ((MainActivity) activity).selectMenuItem(3, false);
                        // Objects.requireNonNull throws NullPointerException when no account info
                        // is loaded, which ends the task before the channel check.
                        Objects.requireNonNull(LoginManager.getInstance().accountInfo);
                        if (!PermissionTool.isChannelExpired("1")) {
                            return;
                        }
                    }
                }
                // The Notification flag is copied from the intent that launched the current
                // activity, and defaults to false.
                in.putExtra("Notification", activity.getIntent().getBooleanExtra("Notification", false));
                // Category "1001" or product type "media" selects MediaDetailActivity, which also
                // receives the action's type; every other action opens BookDetailActivity.
                if (!PageHelper.areEqual(actionData.getCategoryId(), "1001") && !PageHelper.areEqual(actionData.getProductType(), "media")) {
                    in.setClass((Context) activity, BookDetailActivity.class);
                } else {
                    in.setClass((Context) activity, MediaDetailActivity.class);
                    in.putExtra("type", actionData.getType());
                }
                // The launching activity receives this screen's result in onActivityResult with
                // request code 1.
                activity.startActivityForResult(in, 1);
                return;
            }
            default: {
                BaseGlobalActivity activity2 = this.activity;
                ActionData actionData2 = this.actionData;
                PageHelper.requireNonNullParameter(activity2, "$activity");
                String digestId = actionData2.getDigestId();
                PageHelper.requireNonNullMessage(digestId, "actionData.digestId");
                String productId = actionData2.getProductId();
                PageHelper.requireNonNullMessage(productId, "actionData.productId");
                String hashUserId = actionData2.getHashUserId();
                PageHelper.requireNonNullMessage(hashUserId, "actionData.hashUserId");
                Intent intent = new Intent();
                intent.setClass((Context) activity2, DigestContentActivity.class);
                intent.putExtra("digest_id_key", digestId);
                intent.putExtra("digest_product_id", productId);
                intent.putExtra("hashUserId", hashUserId);
                int zero = DigestArticleFragment.ZERO;
                intent.putExtra("isEditorMode", false);
                LbsManager lbsManager =
                        new LbsManager((Context) activity2);
                String productId2 = actionData2.getProductId();
                PageHelper.requireNonNullMessage(productId2, "actionData.productId");
                String digestId2 = actionData2.getDigestId();
                PageHelper.requireNonNullMessage(digestId2, "actionData.digestId");
                // The built intent and both ids go to saveFirstDigestId with an empty last
                // argument; this method itself does not start the intent.
                lbsManager.saveFirstDigestId(intent, productId2, digestId2, "");
            }
        }
    }
}
