/*
 * Turns a numeric login status code into a localized message taken from the app's string
 * resources. Account-not-found codes get the country name inserted into the message.
 */
package notify;

import android.content.Context;
import android.content.res.Resources;

import app.account.ProxyConfig;
import com.caldenor.library.R;

public class MessageResolver {
    public String getMessageForCode(Context context, int code) {
        switch (code) {
            case -1:
                return context.getResources().getString(R.string.subscribeConnotConnectGateway);
            case 0:
                return context.getResources().getString(R.string.loingsuccess);
            case 4:
                return context.getResources().getString(R.string.account_not_verified_yet);
            // Codes 1, 10 and 15 share one message: the resource string serves as a format
            // pattern, and the country name from ProxyConfig fills its placeholder.
            case 1:
            case 10:
            case 15:
                Resources resources = context.getResources();
                resources.getString(R.string.loginAccNotExisted);
                String countryName = ProxyConfig.getCountryName(context);
                return String.format(context.getResources().getString(R.string.loginAccNotExisted), countryName);
            case 12:
                return context.getResources().getString(R.string.login_ipblock);
            // Any code not listed above, for example 2 or 99, falls back to the reset-password
            // account message.
            default:
                return context.getResources().getString(R.string.ResetPasswordAccountNotExisted);
        }
    }

    /** The display text for a status code (getMessageForCode), the name the login result uses. */
    public String getMessage(Context context, int code) {
        return getMessageForCode(context, code);
    }
}
