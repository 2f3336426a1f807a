/*
 * Click handler for options on a bookcase entry; action fixes the option at construction. Actions
 * 0 and 1 start an epub or pdf download, close the format dialog if one exists and refresh the
 * list. Only the epub path also turns on the book's progress wheel. Any other action needs
 * network, sends an analytics event with the book's category path and title, then opens either the
 * in-app billing activity or the policy check, depending on stored login and permission state.
 */
package app.bookcase2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.account.LoginManager;
import app.text3.PageHelper;
import app.util.AnalyticsTracker;
import app.util.CategoryManager;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.member.LoginType;
import com.caldenor.network.beans.sub.ElementDetail;

public final class BookOptionClickListener
        implements View.OnClickListener {

    public final int action;

    public final com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment;

    public final Context context;

    public final ElementDetail book;

    public BookOptionClickListener(
            com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment,
            Context context, ElementDetail book, int action) {
        this.action = action;
        this.fragment = fragment;
        this.context = context;
        this.book = book;
    }

    @Override
    public final void onClick(View view) {
        com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment = this.fragment;
        Context context = this.context;
        ElementDetail book = this.book;
        switch (this.action) {
            case 0: {
                PageHelper.requireNonNullParameter(fragment, "this$0");
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(book, "$book");
                fragment.startDownload(context, "epub", book);
                if (fragment.formatDialog != null) {
                    fragment.formatDialog.dismiss();
                }
                // Set before refresh, so the redrawn row shows the wheel.
                book.setShownProgressWheel(true);
                fragment.refresher.refresh();
                return;
            }
            case 1: {
                PageHelper.requireNonNullParameter(fragment, "this$0");
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(book, "$book");
                fragment.startDownload(context, "pdf", book);
                if (fragment.formatDialog != null) {
                    fragment.formatDialog.dismiss();
                }
                fragment.refresher.refresh();
                return;
            }
            default: {
                PageHelper.requireNonNullParameter(fragment, "this$0");
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(book, "$book");
                // Without network nothing happens; checkNetwork decides any feedback to the user.
                if (!fragment.checkNetwork(context)) return;
                AnalyticsTracker.getInstance().sendEvent(context, CategoryManager.getInstance().getCategoryPath(book.getCategoryId()), "書櫃中續訂", book.getTitle());
                Intent intent = new Intent();
                SharedPreferences sharedPreferences = context.getSharedPreferences("setting", 0);
                // 3 when no login info is stored. 2 when the stored 'permission' setting is '0',
                // which is also the default when the key is missing. 1 for any other stored value.
                int permissionState = LoginManager.getInstance().hasLoginInfo(context)
                        ? (PageHelper.areEqual(sharedPreferences.getString("permission", "0"), "0") ? 2 : 1)
                        : 3;
                // State 1, or a GT_SSO login, goes to the policy check. Otherwise the billing
                // activity opens with request code 100, which requires context to be an Activity
                // for the cast. Example: logged in with permission '0' gives state 2, so a
                // non-GT_SSO user sees billing.
                if (permissionState != 1 && LoginManager.getInstance().userData.loginType != LoginType.GT_SSO) {
                    intent.setClass(context, GoogleInAppBillingActivity.class);
                    ((Activity) context).startActivityForResult(intent, 100);
                } else {
                    BaseGlobalActivity.startPolicyCheck(context, fragment.activity, false, null);
                }
                return;
            }
        }
    }

}
