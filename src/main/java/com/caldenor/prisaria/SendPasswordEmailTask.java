/*
 * Builds the bookshelf-password URL from the API domain, the password stored for the current
 * account, a validTime value from ValidTimeAppender and the session token, then sends it with
 * NetworkClient. Only a response of exactly "0" counts as success, and onPostExecute picks the
 * success or ServerError toast from that result.
 */
package com.caldenor.prisaria;

import android.os.AsyncTask;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;

import app.account.LoginManager;
import app.api.ApiBase;
import app.api.ServerApi;
import app.util.ToastUtils;
import strings.BuilderUtil;
import app.url.ValidTimeAppender;
import app.url.UrlJoiner;
import app.bookcase4.AppUtils;

// Asks the server to send the bookshelf password to the account's e-mail.
public class SendPasswordEmailTask extends AsyncTask<Void, Void, Boolean> {
    public final SettingActivity activity;

    public SendPasswordEmailTask(SettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Boolean doInBackground(Void[] v) {
        ServerApi.getInstance();
        String password = AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName());
        // Putting the literal first makes a null response count as failure rather than throw.
        return "0".equals(NetworkClient.sendRequest(BuilderUtil.of(ValidTimeAppender.append(BuilderUtil.of(UrlJoiner.join(new StringBuilder().append("https://"),
                ApiBase.domain, "/api/mobile/3.0/bookshelf/password", "?password=", password), "&validTime=")), "&token=")
                .append(CommonBean.getToken()).toString(), false));
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Any false result, whatever the cause, shows ServerError.
        ToastUtils.showToast(this.activity.context, this.activity.getResources().getString(result ? R.string.send_password_to_email_dia_success : R.string.ServerError), 4);
    }
}
