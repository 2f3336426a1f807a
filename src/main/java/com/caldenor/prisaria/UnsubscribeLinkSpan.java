/*
 * Turns the cancellation keyword in the subscribe screen's hint into a link. Logged-in carrier
 * users get the unsubscribe confirmation, and logged-out carrier users get the login dialog.
 * Accounts with one email domain get a subscribe result dialog. Everyone else gets a dialog
 * showing a bundled HTML page, which closes through DismissDialogClickListener.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.text.Html;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import account.SubscribeManager;
import app.account.LoginManager;
import app.crop.PubuDialogBuilder;
import dialog.SubscribeDialogs;

public class UnsubscribeLinkSpan extends ClickableSpan
{
    /**
     * Assigned only in the web page branch. DismissDialogClickListener dismisses it, so it must be
     * set before that OK button is tapped.
     */
    public AlertDialog dialog;
    public final SubscribeChannelActivity activity;

    public UnsubscribeLinkSpan(SubscribeChannelActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView)
    {
        if (SubscribeManager.instance.isCarrierUser(this.activity.context))
        {
            if (LoginManager.getInstance().hasLoginInfo(this.activity.context)) {
                SubscribeManager.instance.showUnsubscribeConfirm(this.activity.context);
            } else {
                String emptyText = "";
                // An empty name is passed, so the login message is formatted with no carrier name.
                SubscribeChannelActivity.showLoginDialog(this.activity, emptyText);
            }
        }
        else if (LoginManager.getInstance().accountInfo.email.contains("@partner.example"))
        {
            this.activity.adManager.showSubscribeResult(this.activity.context, 2, false, new SubscribeDialogs.SubscribeResultCallback()
            {

                @Override
                public void onResult(int paramAnonymousInt) {

                }
            });
        }
        else
        {
            PubuDialogBuilder localPubuDialogBuilder = new PubuDialogBuilder(this.activity);
            View localView = LayoutInflater.from(this.activity).inflate(R.layout.web, null);
            WebView webView = (WebView)localView.findViewById(R.id.web);
            webView.loadUrl("file:///android_asset/about_buffet.html");
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            // The web view is half the display height, for example 960 px on a 1920 px display.
            int i = activity.getWindowManager().getDefaultDisplay().getHeight() / 2;
            params.height = i;
            localPubuDialogBuilder.addCustomContent(localView);
            localPubuDialogBuilder.setTitle("" + Html.fromHtml("<font color='#FF8800'>" + this.activity.getResources().getString(R.string.unSubcribe) + "\n\n</font>"));
            localPubuDialogBuilder.setOkButton(this.activity.getString(R.string.OK), new DismissDialogClickListener(this));
            dialog = localPubuDialogBuilder.create();
            dialog.show();
        }
    }
}
